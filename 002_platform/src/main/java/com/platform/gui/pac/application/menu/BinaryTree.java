/*
 * Stores a menu tree in first-child, next-sibling form: left points to the first child and right
 * to the next sibling. clone copies the whole structure, including the MenuEntity of each node.
 */
package com.platform.gui.pac.application.menu;

public class BinaryTree implements Cloneable{
	private MenuEntity node = null;
	private BinaryTree left = null;
	private BinaryTree right = null;
	
	protected BinaryTree(){
		
	}
	
	public BinaryTree(MenuEntity mi){
		this.node = mi;
	}

	public BinaryTree getLeft() {
		return left;
	}

	public void setLeft(BinaryTree left) {
		this.left = left;
	}

	public BinaryTree getRight() {
		return right;
	}

	public void setRight(BinaryTree right) {
		this.right = right;
	}

	public MenuEntity getNode() {
		return node;
	}

	public void setNode(MenuEntity node) {
		this.node = node;
	}
	
	/**
	 * Appends bt as the last child. If children A and B are already present, adding C walks from A
	 * to B along right and sets B.right to C.
	 */
	public void setChild(BinaryTree bt){
		if(this.left == null){
			this.left = bt;
		}else{
			BinaryTree nbt = this.left;
			while(nbt.right != null){
				nbt = nbt.right;
			}
			nbt.right = bt;
		}
	}
	
	public final Object clone(){
		return clone(this);
	}
	
	private final Object clone(BinaryTree tmpbt){
		BinaryTree bt = null;
		try{
			bt = (BinaryTree)super.clone();
		}
		catch(CloneNotSupportedException e){
			
		}
		// Every node reached must hold a non-null MenuEntity, because its clone is called without
		// a check.
		bt.setNode((MenuEntity)(tmpbt.node.clone()));
		BinaryTree tmpLeft=tmpbt.getLeft();
		BinaryTree tmpRight=tmpbt.getRight();
		if(tmpLeft!=null){
			tmpLeft=(BinaryTree)tmpLeft.clone(tmpLeft);
		}
		if(tmpRight!=null){
			tmpRight=(BinaryTree)tmpRight.clone(tmpRight);
		}
		bt.setLeft(tmpLeft);
		bt.setRight(tmpRight);
		return bt;
	}
}
