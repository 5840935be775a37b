package com.platform.gui.pac.application.entity;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * An option that other fields' dependencies can change: the agent collects the dependencies
 * (deps) and window dependencies (winDeps) that name it, and onchange holds them as JSON for the
 * page.
 */
public class LinkedFieldOption extends Option {

	private static final long serialVersionUID = 1L;

	protected List<Dependency> deps;
	protected List<WinDependency> winDeps;
	protected String onchange;

	public LinkedFieldOption() {
		super();
	}

	public LinkedFieldOption(Element element, ApplyAcl applyAcl) {
		super(element, applyAcl);
		this.onchange = element.attributeValue("onchange");
	}

	public List<Dependency> getDeps() {
		return deps;
	}

	public void setDeps(List<Dependency> deps) {
		this.deps = deps;
	}

	public List<WinDependency> getWinDeps() {
		return winDeps;
	}

	public void setWinDeps(List<WinDependency> winDeps) {
		this.winDeps = winDeps;
	}

	public String getOnchange() {
		return onchange;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	/** The copy holds its own lists of the same dependencies. */
	@Override
	public Object clone() {
		LinkedFieldOption clone = (LinkedFieldOption) super.clone();
		clone.deps = deps == null ? null : new ArrayList<Dependency>(deps);
		clone.winDeps = winDeps == null ? null : new ArrayList<WinDependency>(winDeps);
		return clone;
	}
}
