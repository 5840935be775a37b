/*
 * Builds typed Option objects from dom4j descriptor elements, then presets their values from a
 * FieldControl supplied by a dependency. createOption picks the Option subclass from the element's
 * tag or its type attribute. The two setOptionInitValue methods run on an option that is already
 * built. They read the control's FCoption list and the option's own type string to decide what to
 * overwrite. Both change the given option in place, including the list returned by getOptions for
 * list-style options, and return nothing.
 */
package com.platform.gui.pac.application.entity;

import com.platform.gui.pac.alert.entity.AlertPolicyOption;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * Factory class that generates an Option object.
 * 
 */

public class OptionFactory {

	/**
	 * Each constant matches a type attribute value regardless of case, because createOption
	 * upper-cases the attribute before looking it up here; "simpleFile" maps to SIMPLEFILE.
	 */
	public static enum OptionType {
		HIDDEN, LIST, TEXT, PASSWORD, FILE, RFB, BOOLEAN, MFU, CHECKBOX, SCRIPT, BUTTON, COMBINED, DIR, TEXTAREA, JOBNOTIFICATION, RADIO, TRANSFERLIST, TIME, LABEL, RUNTIMETEXT, RUNCOMMAND, SIMPLEFILE, ALERTPOLICY
	}

	/**
	 * Chooses the subclass by tag or type attribute and hands the same element and ApplyAcl to its
	 * constructor, which does the parsing; e.g. type="simpleFile" yields a SimpleFileOption.
	 */
	public static Option createOption(Element element, ApplyAcl applyAcl) {
		String typeName;
		// A script element needs no type attribute; its tag name alone selects the SCRIPT case.
		if ("script".equals(element.getName())) {
			typeName = "script";
		} else {
			typeName = element.attributeValue("type");
		}
		// Without a type attribute the plain Option base class is used.
		if (typeName == null)
			return new Option(element, applyAcl);
		// Enum.valueOf throws IllegalArgumentException for a name outside OptionType, e.g.
		// "slider", so an unknown type fails here instead of falling back to Option.
		OptionType type = OptionType.valueOf(typeName.toUpperCase());

		Option option = null;
		switch (type) {
		case HIDDEN:
			option = new HiddenOption(element, applyAcl);
			break;
		case LIST:
			option = new ListOption(element, applyAcl);
			break;
		case TEXT:
			option = new TextOption(element, applyAcl);
			break;
		case PASSWORD:
			option = new PasswordOption(element, applyAcl);
			break;
		case FILE:
			option = new FileOption(element, applyAcl);
			break;
		case RFB:
			option = new RfbOption(element, applyAcl);
			break;
		case BOOLEAN:
			option = new BooleanOption(element, applyAcl);
			break;
		case MFU:
			option = new MfuOption(element, applyAcl);
			break;
		case CHECKBOX:
			option = new CheckBoxOption(element, applyAcl);
			break;
		case SCRIPT:
			option = new Script(element, applyAcl);
			break;
		case BUTTON:
			option = new ButtonOption(element, applyAcl);
			break;
		case COMBINED:
			option = new CombinedRfbOption(element, applyAcl);
			break;
		case DIR:
			option = new ChooseDirOption(element, applyAcl);
			break;
		case TEXTAREA:
			option = new TextAreaOption(element, applyAcl);
			break;
		case JOBNOTIFICATION:
			option = new JobNotificationOption(element, applyAcl);
			break;
		case RADIO:
			option = new RadioOption(element, applyAcl);
			break;
		case TRANSFERLIST:
			option = new TransferListOption(element, applyAcl);
			break;
		case TIME:
			option = new TimePickerOption(element, applyAcl);
			break;
		case LABEL:
			option = new LabelOption(element, applyAcl);
			break;
		case RUNTIMETEXT:
			option = new RuntimeTextOption(element, applyAcl);
			break;
		case RUNCOMMAND:
			option = new RunCommandOption(element, applyAcl);
			break;
		case SIMPLEFILE:
			option = new SimpleFileOption(element, applyAcl);
			break;
		case ALERTPOLICY:
			option = new AlertPolicyOption(element, applyAcl);
			break;
		default:
			option = new Option(element, applyAcl);
		}
		return option;
	}

	/**
	 * Applies a dependency's FieldControl values to opt according to opt.getType(). Scalar types
	 * read only the first FCoption, and file types read all of them. List types get their choices
	 * rebuilt or marked before value is matched against choice ids. Types outside these branches
	 * only get their hidden flag set.
	 */
	public static void setOptionInitValueFromDependency(Option opt, String value, FieldControl fc) {
		List<FCoption> fopts = fc.getOptions();
		opt.setHidden(!fc.isVisible());
		String type = opt.getType();
		boolean isRadio = type.equals(RadioOption.TYPE);
		// checked makes sure that at most one entry is checked or preselected by the steps below.
		boolean checked = false;
		boolean match = false;
		boolean isEmpty = fopts.isEmpty();
		// Any first value other than "yes" is stored as "no", so a checkbox only ever gets these
		// two values; e.g. "true" becomes "no".
		if (type.equals("checkbox")) {
			if (!isEmpty) {
				FCoption _fcoption = fopts.get(0);
				if ("yes".equals(_fcoption.getValue())) {
					opt.setValue(_fcoption.getValue());
					opt.setDefaultValue(_fcoption.getValue());
				} else {
					opt.setValue("no");
					opt.setDefaultValue("no");
				}
			}
		} else if (type.equalsIgnoreCase("text") || type.equalsIgnoreCase("time") || type.equals("label")) {
			// For text and time the first value becomes both value and default value; a label gets
			// it as help text instead.
			if (!isEmpty) {
				FCoption _fcoption = fopts.get(0);
				if (type.equals("label")) {
					opt.setHelpText(_fcoption.getValue());
				} else {
					opt.setValue(_fcoption.getValue());
					opt.setDefaultValue(_fcoption.getValue());
				}
			}
		} else if (type.equalsIgnoreCase(SimpleFileOption.TYPE)) {
			if (!isEmpty) {
				SimpleFileOption sfo = (SimpleFileOption) opt;
				List<String> fs = new ArrayList<String>();
				int j = 0;
				// The first value fills the user-input file only when none is set, and the rest
				// become the remote list. E.g. values a, b, c with no user input give user input a
				// and remote [b, c]; with user input x already set, remote becomes [a, b, c].
				if (null == sfo.getUserInputFiles() || sfo.getUserInputFiles().equals("")) {
					sfo.setUserInputFiles(fopts.get(0).getValue());
					j++;
				}
				for (int i = j; i < fopts.size(); i++) {
					fs.add(fopts.get(i).getValue());
				}
				((SimpleFileOption) opt).setRemoteFiles(fs);
			}
		} else if (type.equalsIgnoreCase("combined")) {
			// Every value becomes a remote file, replacing the combined option's list.
			if (!isEmpty) {
				List<String> fs = new ArrayList<String>();
				for (FCoption fCoption : fopts) {
					fs.add(fCoption.getValue());
				}
				((CombinedRfbOption) opt).setRemoteFiles(fs);
			}
		}

		else if (opt instanceof ListOption) {
			// A ListOption is driven by the control's type: "content" rebuilds the choices, and
			// "default" marks or adds default entries. After that, value is applied.
			List<Option> _toAdd = new ArrayList<Option>();
			ListOption _op = (ListOption) opt;
			_op.setHidden(!fc.isVisible());
			// Each FCoption becomes a new Option with its value as id and its text as display
			// value; the new list replaces the old choices.
			if ("content".equalsIgnoreCase(fc.getType())) {
				for (FCoption fCoption : fopts) {
					Option _toadd = new Option();
					_toadd.setId(fCoption.getValue());
					_toadd.setValue(fCoption.getText());

					if (isRadio) {
						_toadd.setChecked(false);
						// For radios only the first selected entry is checked, and its display
						// text is copied into value and default value.
						if (!checked && fCoption.isSelect()) {
							_toadd.setChecked(true);
							checked = true;
							_op.setDefaultValue(_toadd.getValue());
							_op.setValue(_toadd.getValue());
						}
					} else {
						// For other lists every selected entry is marked and overwrites value and
						// default value, so the last selected entry wins; e.g. selected b then d
						// leaves d's text.
						_toadd.setSelected(fCoption.isSelect());
						if (fCoption.isSelect()) {
							_op.setDefaultValue(_toadd.getValue());
							_op.setValue(_toadd.getValue());
						}
					}
					_toAdd.add(_toadd);
				}
				_op.setOptions(_toAdd);
			}
			// Each default value is matched against existing choice ids. A match is checked or
			// selected and its id becomes the default value, so the last matched default wins.
			// getOptions() must return a non-null, modifiable list.
			if ("default".equalsIgnoreCase(fc.getType())) {
				for (FCoption fCoption : fopts) {
					match = false;
					for (Option option : _op.getOptions()) {
						if (fCoption.getValue().equals(option.getId())) {
							if (isRadio) {
								option.setChecked(true);
							} else {
								option.setSelected(true);
							}
							match = true;
							_op.setDefaultValue(option.getId());
							break;
						}
					}

					// An unmatched default is added as a new choice, but only the first such
					// addition is preset; e.g. unmatched x and y add both and preset only x.
					if (!match) {
						Option _toadd = new Option();
						_toadd.setId(fCoption.getValue());
						_toadd.setValue(fCoption.getText());
						if (isRadio) {
							_toadd.setChecked(false);
							if (!checked) {
								_toadd.setChecked(true);
								checked = true;
							}
						} else if (!checked) {
							_toadd.setSelected(true);
							checked = true;
						}
						_toAdd.add(_toadd);
					}
				}
				if (!_toAdd.isEmpty())
					_op.getOptions().addAll(_toAdd);
			}

			// For transferList, value is a semicolon-separated list of ids; e.g. "a;z" selects the
			// existing choice a and, if no choice has id z, appends z with z as both id and
			// display value. Selected entries are left unchecked.
			if (opt.getType().equals("transferList")) {
				if (null != value && !"".equals(value)) {
					String[] v = value.split(";");
					List<Option> vList = new ArrayList<Option>();

					for (String string : v) {
						match = false;
						for (Option ot : _op.getOptions()) {
							if (string.equals(ot.getId())) {
								ot.setSelected(true);
								ot.setChecked(false);
								match = true;
								break;
							}
						}
						if (!match) {
							Option _o = new Option();
							_o.setId(string);
							_o.setValue(string);
							_o.setSelected(true);
							_o.setChecked(false);
							vList.add(_o);
						}
					}
					if (!vList.isEmpty())
						_op.getOptions().addAll(vList);
				}
			}
			else if (null != value) {
				// Only the first choice whose id equals value is changed. A radio entry is checked
				// while checked is still false; otherwise the entry is selected only when match,
				// the result of the last default lookup, is false.
				for (Option ot : _op.getOptions()) {
					if (value.equals(ot.getId())) {
						if (isRadio && !checked) {
							ot.setChecked(true);
							break;
						} else if (!match) {
							ot.setSelected(true);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs the same type dispatch as setOptionInitValueFromDependency, with two differences. A
	 * "content" control marks the rebuilt choices without copying any into value or default value.
	 * Among file types, only an empty user-input file of a simpleFile option is filled.
	 */
	public static void setOptionInitValueFromWinDependency(Option opt, String value, FieldControl fc) {
		List<FCoption> fopts = fc.getOptions();
		opt.setHidden(!fc.isVisible());
		String type = opt.getType();
		boolean isRadio = type.equals(RadioOption.TYPE);
		boolean checked = false;
		boolean match = false;
		boolean isEmpty = fopts.isEmpty();
		if (type.equals("checkbox")) {
			if (!isEmpty) {
				FCoption _fcoption = fopts.get(0);
				if ("yes".equals(_fcoption.getValue())) {
					opt.setValue(_fcoption.getValue());
					opt.setDefaultValue(_fcoption.getValue());
				} else {
					opt.setValue("no");
					opt.setDefaultValue("no");
				}
			}
		} else if (type.equalsIgnoreCase("text") || type.equalsIgnoreCase("time") || type.equals("label")) {
			if (!isEmpty) {
				FCoption _fcoption = fopts.get(0);
				if (type.equals("label")) {
					opt.setHelpText(_fcoption.getValue());
				} else {
					opt.setValue(_fcoption.getValue());
					opt.setDefaultValue(_fcoption.getValue());
				}
			}
		} else if (type.equalsIgnoreCase(SimpleFileOption.TYPE)) {
			if (!isEmpty) {
				SimpleFileOption sfo = (SimpleFileOption) opt;
				List<String> fs = new ArrayList<String>();
				int j = 0;
				if (null == sfo.getUserInputFiles() || sfo.getUserInputFiles().equals("")) {
					sfo.setUserInputFiles(fopts.get(0).getValue());
					j++;
				}
				for (int i = j; i < fopts.size(); i++) {
					fs.add(fopts.get(i).getValue());
				}
			}
		} else if (type.equalsIgnoreCase("combined")) {
			if (!isEmpty) {
				List<String> fs = new ArrayList<String>();
				for (FCoption fCoption : fopts) {
					fs.add(fCoption.getValue());
				}
			}
		}

		else if (opt instanceof ListOption) {
			List<Option> _toAdd = new ArrayList<Option>();
			ListOption _op = (ListOption) opt;
			_op.setHidden(!fc.isVisible());
			// Choices are rebuilt as in setOptionInitValueFromDependency, keeping only the first
			// selected radio check or each entry's selected flag.
			if ("content".equalsIgnoreCase(fc.getType())) {
				for (FCoption fCoption : fopts) {
					Option _toadd = new Option();
					_toadd.setId(fCoption.getValue());
					_toadd.setValue(fCoption.getText());

					if (isRadio) {
						_toadd.setChecked(false);
						if (!checked && fCoption.isSelect()) {
							_toadd.setChecked(true);
							checked = true;
						}
					} else {
						_toadd.setSelected(fCoption.isSelect());
					}
					_toAdd.add(_toadd);
				}
				_op.setOptions(_toAdd);
			}
			if ("default".equalsIgnoreCase(fc.getType())) {
				for (FCoption fCoption : fopts) {
					match = false;
					for (Option option : _op.getOptions()) {
						if (fCoption.getValue().equals(option.getId())) {
							if (isRadio) {
								option.setChecked(true);
							} else {
								option.setSelected(true);
							}
							match = true;
							_op.setDefaultValue(option.getId());
							break;
						}
					}

					if (!match) {
						Option _toadd = new Option();
						_toadd.setId(fCoption.getValue());
						_toadd.setValue(fCoption.getText());
						if (isRadio) {
							_toadd.setChecked(false);
							if (!checked) {
								_toadd.setChecked(true);
								checked = true;
							}
						} else if (!checked) {
							_toadd.setSelected(true);
							checked = true;
						}
						_toAdd.add(_toadd);
					}
				}
				if (!_toAdd.isEmpty())
					_op.getOptions().addAll(_toAdd);
			}

			if (opt.getType().equals("transferList")) {
				if (null != value && !"".equals(value)) {
					String[] v = value.split(";");
					List<Option> vList = new ArrayList<Option>();

					for (String string : v) {
						match = false;
						for (Option ot : _op.getOptions()) {
							if (string.equals(ot.getId())) {
								ot.setSelected(true);
								ot.setChecked(false);
								match = true;
								break;
							}
						}
						if (!match) {
							Option _o = new Option();
							_o.setId(string);
							_o.setValue(string);
							_o.setSelected(true);
							_o.setChecked(false);
							vList.add(_o);
						}
					}
					if (!vList.isEmpty())
						_op.getOptions().addAll(vList);
				}
			}
			else if (null != value) {
				for (Option ot : _op.getOptions()) {
					if (value.equals(ot.getId())) {
						if (isRadio && !checked) {
							ot.setChecked(true);
							break;
						} else if (!match) {
							ot.setSelected(true);
						}
						break;
					}
				}
			}
		}
	}
}
