/*
 * Splits a job-dependency expression into numbered pieces. initMap first replaces each state
 * condition such as done(...) with a key C0, C1, ... held in the condition map. parse then pushes
 * the rewritten text onto a stack and collapses each parenthesised group into an entry E1, E2, ...
 * of the expression map. Only the one-argument constructor runs these steps.
 */
package com.platform.gui.pac.job.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JDExpressionParser {
	
	private String expression;
	private Map<String, String> cMap;
	private Map<String, String> eMap;
	private Stack<String> stack;
	
	public JDExpressionParser(){}
	
	public JDExpressionParser(String expression) {
		this.expression = expression;
		this.parse(this.expression);		
	}

	private void parse(String expression){
		cMap = new HashMap<String, String>();
		String exper = this.initMap(expression);
		eMap = new HashMap<String, String>();
		stack = new Stack<String>();
        char[] charArray = exper.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
        	String c = String.valueOf(charArray[i]);
            // For example, (C0&&C1) stores E1=C0&&C1 and leaves E and 1 on the stack, so the
            // result expression is E1.
            if(c.equals(")")){//pop expression into map,and push an endexpression
            	Integer size = eMap.size();
            	String key = "E"+(size+1);
            	String value = this.popStack(stack);
            	eMap.put(key, value);
            	stack.push("E");
            	stack.push((size+1)+"");
            }else{//push
            	stack.push(c);
            }
        }
        
	}
	
	public String getResultExpression() {
		StringBuilder r = new StringBuilder();
		Iterator<String> iterator = stack.iterator();
		while (iterator.hasNext()) {
			r.append(iterator.next());
		}
		return r.toString();
	}

	public Map<String, String> getConditionMap() {
		return cMap;
	}

	public Map<String, String> getExpressionMap() {
		return eMap;
	}
	
	private String popStack(Stack<String> stack){
		StringBuilder r = new StringBuilder();
		// Each popped entry is reversed and the whole buffer reversed again at the end, which
		// restores left-to-right order and keeps a multi-digit entry such as 12 whole; a ) with no
		// ( before it empties the stack and peek throws EmptyStackException.
		while(!stack.peek().equals("(")){
			r.append(new StringBuilder(stack.pop()).reverse());
		}
		if(stack.peek().equals("(")){
			stack.pop();
		}
		r.reverse();
		return  r.toString();
	}
	
	private String initMap(String expression) {
		String r = expression;
		// Negated and num-prefixed names come before the plain names they contain, so !done(...)
		// and numdone(...) are taken whole before done can match inside them; the lazy match stops
		// at the first ).
		String[] states = new String[] { "!numdone", "!numended", "!numexit", "!numhold",
				"!numrun", "!numstart", "!post_done", "!post_err", "!done",
				"!ended", "!exit", "!external", "!started", "numdone",
				"numended", "numexit", "numhold", "numrun", "numstart",
				"post_done", "post_err", "done", "ended", "exit", "external",
				"started" };
		for (int i = 0; i < states.length; i++) {
			String regex = states[i] + "\\(.*?\\)";
			StringBuffer sb = new StringBuffer();
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(r);
			while (matcher.find()) {
				// The count spans all states, so keys are numbered in the order the patterns are
				// tried, not in text order.
				String key = "C" + cMap.size();
				String value = matcher.group();
				cMap.put(key, value);
				matcher.appendReplacement(sb, key);
			}
			matcher.appendTail(sb);
			r = sb.toString();
		}
		return r;
	}
	
	
	
}
