package com.platform.gui.pac.configurations.action;

import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.common.web.comparator.Sorter;
import com.platform.gui.common.exception.GuiException;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.action.BaseListAction;
import com.platform.gui.framework.action.DataTable;
import com.platform.gui.framework.action.DataTableMessage;
import com.platform.gui.pac.configurations.model.MetricDataScope;
import com.platform.gui.pac.dashboard.action.ConfigureDashboardAction;
import com.platform.gui.pac.dashboard.action.ResourceDashboardAction;
import com.platform.gui.pac.util.MessageUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DashboardSettingsAction extends BaseListAction {

	private static Logger logger = Logger.getLogger(DashboardSettingsAction.class);

	public static enum MetricDataCategory {
		LSF, GPU, PCM, MIC;
	};

	private static final long serialVersionUID = 5845428497710817512L;

	private static final String CONF_FILE = GuiHelper.getInstance().getGuiConfDir() + File.separator + "appearance"
			+ File.separator + "dashboard.properties";

	private static final String prefix = "dataScope";

	private static final String defaultMark = "default";

	private Map<String, MetricDataScope> scopeOptions;

	private static Properties props = null;

	private InputStream inputStream;

	private DataTable<MetricDataScope> confTable;

	public static final String RESOURCE_BUNDLE = "com.platform.gui.pac.dashboard.package";
	public static final String RESOURCE_BUNDLE_PREFIX = "dashboard.masterinfo.unit.";

	/**
	 * provide all settings for the dashboard as JSON
	 * 
	 * @return
	 */
	public String getConfigurations4Dashboard() {
		JSONObject jsonObj = new JSONObject();
		boolean isFetchAll = true;
		try {
			List<MetricDataScope> options = getOptions(load(), isFetchAll);

			if (null != options && !options.isEmpty()) {
				Sorter su = new Sorter();
				su.sort(options, "sequence", SortOrder.ASC);
			}
			jsonObj.put("metricsIndexs", options);
			Properties prop = load();
			String rackSequenceConfig = prop.getProperty("dataScope" + ".configRackSequence");
			if (rackSequenceConfig == null) {
				rackSequenceConfig = "1";
			}
			jsonObj.put("configRackSequence", rackSequenceConfig);
		} catch (Exception e) {
			String message = e.getMessage();
			try {
				jsonObj.put("exception", message);
			} catch (JSONException e1) {
				logger.error(e1);
			}
		}

		inputStream = new ByteArrayInputStream(jsonObj.toString().getBytes());
		return "success";
	}

	/**
	 * show the settings page
	 * 
	 * @return
	 */
	public String toSettingsPage() {
		return "success";
	}

	public Map<String, String> getMessages() {
		if (this.messages == null) {
			this.messages = super.getMessages();

			String pkg = ResourceDashboardAction.class.getPackage().getName();
			pkg = pkg.replace(".", "/");
			ResourceBundle rb = null;
			while (true) {
				try {
					String res = (pkg.length() == 0) ? "package" : pkg + "/" + "package";
					rb = ResourceBundle.getBundle(res, this.getLocale());
					Enumeration<String> e = rb.getKeys();
					for (; e.hasMoreElements();) {
						String key = e.nextElement();
						String msg = MessageUtil.getMessage(rb, key, new String[0]);
						messages.put(key, msg);
					}
				} catch (Exception e) {
				}
				if (pkg.indexOf("/") < 0) {
					break;
				}
				pkg = StringUtils.substringBeforeLast(pkg, "/");
			}

		}

		return messages;
	}

	public String getSettingsList() {
		DataTableMessage returnMsgs = new DataTableMessage();

		return setUpReturnRlt(returnMsgs);
	}

	/**
	 * reset the settings for data scopes
	 * 
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public String resetSettings() {
		DataTableMessage returnMsgs = new DataTableMessage();
		List<MetricDataScope> options = new ArrayList<MetricDataScope>();
		try {
			ResourceBundle rb = ResourceBundle.getBundle(RESOURCE_BUNDLE, this.getLocale());
			for (Map.Entry entry : props.entrySet()) {
				String key = entry.getKey().toString();
				if (key.startsWith(defaultMark))
					continue;

				String defaultValue = props.getProperty(defaultMark + "." + key);
				if (StringUtils.isNotEmpty(defaultValue)) {
					MetricDataScope newOne = getDataBean(key, defaultValue, rb);
					if (newOne != null
							&& newOne.getConfigurable() == true) {
						options.add(newOne);
					}
				} else {
					returnMsgs.getFailure().add(
							getText("dashboard.settings.revert.error", new String[] { getText("dashboard.settings.key.notfind")
									+ key }));
				}
			}
			returnMsgs.getSuccess().add(getText("dashboard.settings.revert.success"));
		} catch (Exception e) {
			returnMsgs.getFailure().add(getText("dashboard.settings.revert.error", e.getMessage()));
		}

		Sorter su = new Sorter();
		su.sort(options, "sequence", SortOrder.ASC);

		confTable = this.generateJSONDataTable(options.size(), options, returnMsgs);

		return "success";
	}

	/**
	 * save the configured settings in front
	 * 
	 * @return
	 */
	public String saveSettings() {
		DataTableMessage returnMsgs = new DataTableMessage();
		try {
			List<MetricDataScope> options = new ArrayList<MetricDataScope>();
			ResourceBundle rb = ResourceBundle.getBundle(RESOURCE_BUNDLE, this.getLocale());
			for (Map.Entry<String, MetricDataScope> entry : scopeOptions.entrySet()) {
				String key = entry.getKey();
				MetricDataScope currentOption = entry.getValue();
				String oldValue = props.getProperty(prefix + "." + key);
				MetricDataScope option = getDataBean(key, oldValue, rb);
				option.setMin(currentOption.getMin());
				option.setMax(currentOption.getMax());

				options.add(option);
			}

			updateOptions(options);
			returnMsgs.getSuccess().add(getText("dashboard.settings.save.success"));

		} catch (Exception e) {
			returnMsgs.getFailure().add(getText("dashboard.settings.save.error", e.getMessage()));
		}

		return setUpReturnRlt(returnMsgs);
	}

	private String setUpReturnRlt(DataTableMessage returnMsgs) {
		List<MetricDataScope> options = null;
		boolean isFetchAll = false;
		try {
			options = getOptions(load(), isFetchAll);
		} catch (Exception e) {
			returnMsgs.getFailure().add(e.getMessage());
		}

		if (null == options) {
			options = new ArrayList<MetricDataScope>();
		} else {
			Sorter su = new Sorter();
			su.sort(options, "sequence", SortOrder.ASC);
		}
		confTable = this.generateJSONDataTable(options.size(), options, returnMsgs);

		return "success";
	}

	/**
	 * update options in file
	 * 
	 * @param options
	 * @throws GuiException
	 */
	private synchronized void updateOptions(List<MetricDataScope> options) throws GuiException {
		FileOutputStream fos = null;
		try {
			Properties props = load();
			for (MetricDataScope option : options) {
				String key = prefix + "." + option.getName();
				String value = option.getMin() + "," + option.getMax() + "," + option.getUnit() + "," + option.getSequence();
				if (option.getConfigurable() == false) {
					value = value + "," + option.getConfigurable();
				}
				props.put(key, value);
			}

			File file = new File(CONF_FILE);
			fos = new FileOutputStream(file);
			props.store(fos, "configuration properties for dashboard, do not edit");
			
			//Clear props in ConfigureDashboardAction
			ConfigureDashboardAction.setProps(null);

		} catch (Exception e) {
			logger.error(e);
			throw new GuiException(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					throw new GuiException(e);
				}
			}
		}
	}

	/**
	 * get all options(data scopes) from file
	 * 
	 * @param props
	 * @return
	 */
	private List<MetricDataScope> getOptions(Properties props, boolean isAll) {
		List<MetricDataScope> list = new ArrayList<MetricDataScope>();
		ResourceBundle rb = ResourceBundle.getBundle(RESOURCE_BUNDLE, this.getLocale());

		for (Map.Entry entry : props.entrySet()) {
			String key = entry.getKey().toString();
			try {
				if (key.startsWith(defaultMark))
					continue;
				MetricDataScope option = getDataBean(key, entry.getValue().toString(), rb);
				if (option != null) {
					if (isAll) {
						list.add(option);
					} else {
						if (option.getConfigurable() == true) {
							list.add(option);
						}
					}

				}
			} catch (Exception e) {
				logger.error(e);
			}
		}

		return list;
	}

	private MetricDataScope getDataBean(String key, String valueStr, ResourceBundle bundle) {
		String[] values = valueStr.split(",");
		if (values.length < 4)
			return null;
		MetricDataScope option = null;
		if (values != null && values.length > 1) {
			String unit = "";
			if (values.length > 2) {
				String translationKey = RESOURCE_BUNDLE_PREFIX + values[2];
				unit = MessageUtil.getMessage(bundle, translationKey, new String[0]);
				// if cannot find in message resource, use property origin
				// string.
				if (unit.equals(translationKey)) {
					unit = values[2];
				}
			}

			String name = key.substring(key.lastIndexOf(".") + 1);
			option = new MetricDataScope();
			option.setMin(Double.parseDouble(values[0]));
			option.setMax(Double.parseDouble(values[1]));
			option.setName(name);
			option.setUnit(unit);
			option.setSequence(Integer.parseInt(values[3]));
			if (values.length > 4) {
				option.setConfigurable(Boolean.parseBoolean(values[4].trim()));
			}
		}
		return option;
	}

	/**
	 * load file which stores settings
	 * 
	 * @return
	 * @throws Exception
	 */
	private synchronized Properties load() throws Exception {
		if (props == null) {
			File tmpFile = new File(CONF_FILE);

			props = new Properties();

			FileInputStream fis = null;

			try {
				fis = new FileInputStream(tmpFile);
				props.load(fis);
				fis.close();
			} catch (Exception e) {
				throw e;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						logger.error(e.getMessage());
					}
				}
			}
		}
		return props;
	}

	/**
	 * @return the inputStream
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * @param inputStream
	 *            the inputStream to set
	 */
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * @return the scopeOptions
	 */
	public Map<String, MetricDataScope> getScopeOptions() {
		return scopeOptions;
	}

	/**
	 * @param scopeOptions
	 *            the scopeOptions to set
	 */
	public void setScopeOptions(Map<String, MetricDataScope> scopeOptions) {
		this.scopeOptions = scopeOptions;
	}

	/**
	 * @return the confTable
	 */
	public DataTable<MetricDataScope> getConfTable() {
		return confTable;
	}

	/**
	 * @param confTable
	 *            the confTable to set
	 */
	public void setConfTable(DataTable<MetricDataScope> confTable) {
		this.confTable = confTable;
	}

}
