/*
 * Renders chart XML from FreeMarker templates in the charts folder of the GUI configuration
 * directory, giving each template a locale-specific set of properties. The constructor sets up the
 * template loader once. getChart then loads and caches properties per group, chart and locale,
 * adds them to the caller's map under "props", processes the template and flattens the output. The
 * properties come from a shared common file overlaid by a chart-specific file.
 */
package com.platform.gui.common.chart;

import com.platform.gui.common.GuiHelper;

import freemarker.cache.FileTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ChartManager {

	private static final Logger logger = Logger.getLogger(ChartManager.class);
	/**
	 * Resolved once when the class loads; all templates and property files are looked up beneath
	 * this directory.
	 */
	private static final String confDir = GuiHelper.getInstance().getGuiConfDir() + File.separator + "charts";
	
	private Configuration cfg; // Template config
	/**
	 * Keyed by group, chart and locale suffix, and entries are never removed, so edits to property
	 * files are seen only by a new ChartManager.
	 */
	private Map<String, Properties> chartProperties = new HashMap<String, Properties>(); // cache
	
	public ChartManager(){
		initTemplate();
	}
	
	public String getChart(String group, String chart, Map<String, Object> map) throws ChartException{
		return getChart(group, chart, map, Locale.getDefault());
	}
	
	public String getChart(String group, String chart, Map<String, Object> map, Locale locale) throws ChartException{
		
		// en_US uses the unsuffixed files; another locale such as de_DE gives "_de_DE", so group
		// "sales" and chart "bar" give the key "sales_bar_de_DE".
		String localeSuffix =locale.toString().equals("en_US") ? "" : "_"+locale.toString();
		String chartPropsKey = group + "_" + chart+localeSuffix;
		try {
			if(!chartProperties.containsKey(chartPropsKey)){
				Properties props = initProperties(group, chart,locale);
				chartProperties.put(chartPropsKey, props);
			}
			// Writes into the caller's map, replacing any existing "props" entry.
			map.put("props", chartProperties.get(chartPropsKey));
			// One template serves every locale; only the properties differ by locale.
			Template template = cfg.getTemplate(group+"/"+chart+".xml");
			StringWriter sw = new StringWriter();
			template.process(map, sw);
			String content = sw.getBuffer().toString();
			// Drops line breaks and turns double quotes into single quotes, so the returned markup
			// is one line with no double quotes.
			content = StringUtils.replaceEach(content, new String[]{"\n", "\r", "\""}, new String[]{"", "", "'"});
			return content;
		} catch (IOException e) {
			throw new ChartException(e.getMessage(), e);
		} catch (TemplateException e) {
			throw new ChartException(e.getMessage(), e);
		}
		
	}
	
	private void initTemplate(){
		cfg = new Configuration();
		cfg.setObjectWrapper(new DefaultObjectWrapper());
		try {
			// On failure the error is only logged, so the constructor still completes.
			cfg.setTemplateLoader(new FileTemplateLoader(new File(confDir)));
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Missing files are skipped and read errors are logged, so the result may be empty or hold
	 * only the common values, but it is never null.
	 */
	private synchronized Properties initProperties(String group, String chart,Locale locale) 
	{
		Properties props = new Properties();
		
		String localeSuffix =locale.toString().equals("en_US") ? "" : "_"+locale.toString();
		// first try common.properties
		InputStream isCommon = null;
		try {
			
			File file = new File(confDir+File.separator+"common"+localeSuffix+".properties");
			if(file.exists()){
				isCommon = new FileInputStream(file);
				Properties commonProps = new Properties();
				commonProps.load(isCommon);
				props.putAll(commonProps);
			}
		} catch (IOException e){
			logger.error(e.getMessage(), e);
		} finally {
			IOUtils.closeQuietly(isCommon);
		}
		
		// second try corresponding chart property, it will overwrite common.properties's value
		InputStream isChart = null;
		try {
			
			File file = new File(confDir+File.separator+group+File.separator+chart+localeSuffix+".properties");
			if(file.exists()){
				isChart = new FileInputStream(file);
				Properties chartProps = new Properties();
				chartProps.load(isChart);
				// Loaded after the common values, so a chart file's keys override those of the
				// same name.
				props.putAll(chartProps);
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}finally {
			IOUtils.closeQuietly(isChart);
		}
		return props;
	}
	
}
