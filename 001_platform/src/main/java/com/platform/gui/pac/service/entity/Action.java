/*
 * Holds the settings of one action element read with dom4j, plus the call elements nested under it
 * and the ACL that applied where it sits. The constructor reads the attributes, the element text
 * and the optional result and call children once. After that the getters and setters only hold
 * values. clone copies each field into the copy and shares the calls list with the original.
 */
package com.platform.gui.pac.service.entity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.dom4j.Element;


/**
 * 表示agent.xml中的ACTION节点
 * Publib Service Io Entity
 * 
 *
 */

public class Action extends BaseEntity  {
	
	
	/**search,submit,unselect 
	 */
	private String label;                
	
	/**write-layer:用写层
	 *	xml-content：用xml文件
	 *	ps-content：用PostSript格式
	 *	custom：自定类型
	 *  pdf-content 
	 *	text-content
	 *	html-content
	 *	html-fragment-content
	 *	xhtml-content
	 *  customer-content 
	 */
	private String result;            

	
	private String value;          
	
	/**
	 *	flatView：表示从进度文件list中显示数据，适合于清理文件
	 *	tree-view：树形图表示，如目录树结构
	 *	delete：表示只提交id选项
	 *	order-view：排序图，如订单排序
	 *	text-view：根据返回结币值显示
	 */
	private String context;          
	private String targetServiceId;     
	
	/**流程（process）,  1.剪切（不能用于
	 *远程机器和返回一个纯文本的命令）--cut
	 *2.输入--input
	 *3. 读入（以一个纯文本形式返回，
	 *通常用于获取信息，如visibility行，
	 *目标－option或action的ID才有效）
	 *--read
	 *4.写层（这包括走层，波层，pdf，和PS
	 *层。仅用于有结果情况）--show
	 */
     private String target;                

     
     private String plugin;         
     
     private boolean execute;                    
     private String output;
     
     private String disabled;  
     
     
 	private List<Call> calls;
     public static final String NODE_NAME ="action";

	public List<Call> getCalls() {
		return calls;
	}

	public void setCalls(List<Call> calls) {
		this.calls = calls;
	}
     
     
	protected Action(){}
	
	public Action(Element element,ApplyAcl applyAcl){
		
		// An element without a type attribute gets NODE_NAME, so its type is "action".
		this.type= element.attributeValue("type")==null?NODE_NAME:element.attributeValue("type");
		this.id = element.attributeValue("id");
		this.label = element.attributeValue("label");
		this.name = element.attributeValue("name");
		this.target = element.attributeValue("target");
		this.targetServiceId = element.attributeValue("targetServiceId");
		// A missing hidden attribute defaults to "false"; BooleanUtils.toBoolean gives true only
		// for words such as "true", "on" or "yes", and false for anything else.
		this.hidden = BooleanUtils.toBoolean(element.attributeValue("hidden",String.valueOf(false)));
		this.setPlugin(element.attributeValue("plugin"));
		// No default is given here, so a missing execute attribute passes null, which toBoolean
		// turns into false.
		this.setExecute(BooleanUtils.toBoolean(element.attributeValue("execute")));
		// The value is the element's own body text, not an attribute.
		this.value = element.getText();
		this.applyAcl =applyAcl;
		// A nested result element wins over a result attribute: its type attribute is used and the
		// result attribute is then ignored.
		if(element.element("result") != null){
			this.result = element.element("result").attributeValue("type");
		}else{
			this.result = element.attributeValue("result");
		}
		
		this.disabled = element.attributeValue("disabled");
		
		
		
		// calls stays null when there is no call child, so callers must check for null rather than
		// for an empty list.
		if(element.element("call") != null) {
			calls = new ArrayList<Call>();
			// Builds one Call per call child, in document order.
			for(int i=0,len=element.elements("call").size(); i<len;i++){
				Element callElement = element.elements("call").get(i);
				this.calls.add(new Call(callElement));
			}
		}
	}

	 
	 public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public  String getType() {
		return type;
	}

	public  void setType(String type) {
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getPlugin() {
		return plugin;
	}

	/**
	 * Plugin names are trimmed and blank ones become null; for example "  x " is stored as "x" and
	 * "   " as null.
	 */
	public void setPlugin(String plugin) {
		plugin = plugin == null ? "" : plugin.trim();
		this.plugin = plugin.length() == 0 ? null : plugin;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public boolean isExecute() {
		return execute;
	}

	public void setExecute(boolean execute) {
		this.execute = execute;
	}

	public String getTargetServiceId() {
		return targetServiceId;
	}

	public void setTargetServiceId(String targetServiceId) {
		this.targetServiceId = targetServiceId;
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	@Override
	public Object clone(){
		Action action = (Action)super.clone();
		action.context = this.context;
		action.label = this.label;
		action.result = this.result;
		action.hidden = this.hidden;
		action.type = this.type;
		action.value = this.value;
		action.target = this.target;
		action.targetServiceId = this.targetServiceId;
		action.plugin= this.plugin;
		action.output = this.output;
		action.disabled = this.disabled;
		// The copy and the original share one calls list, so adding or removing a Call through
		// either is seen by both.
		action.calls = this.calls;
		return action;
	}

}
