/*
 * Enumerates DOM event handler names, each constant spelled exactly like the lower-case HTML
 * attribute.
 */
package com.platform.gui.pac.service.entity;

/** 表示WinDow可操作的事件
 */
public enum EnumEvent {

	onabort,onblur,onchange,onclick,ondblclick,onerror,
	onfocus,onkeydown,onkeypress,onkeyup,onload,onmousedown,
	onmousemove,onmouseout,onmouseover,onmouseup,onreset,
	onresize,onselect,onsubmit,onunload;
	

}
