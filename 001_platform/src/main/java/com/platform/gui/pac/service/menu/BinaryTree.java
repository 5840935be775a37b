package com.platform.gui.pac.service.menu;

/**
 * The binary tree node, cloneable
 * 
 */
public class BinaryTree implements Cloneable
{
    private MenuEntity node = null;
    private BinaryTree left = null;
    private BinaryTree right = null;

    @SuppressWarnings("unused")
    protected BinaryTree(){
    }

    public BinaryTree(MenuEntity node){
        this.node = node;
    }

    /**
     * @return the left
     */
    public BinaryTree getLeft(){
        return left;
    }

    /**
     * @param left
     *            the first child to set
     */
    public void setLeft(BinaryTree left){
        this.left = left;
    }

    /**
     * @return the right
     */
    public BinaryTree getRight(){
        return right;
    }

    /**
     * @param right
     *            the brother to set
     */
    public void setRight(BinaryTree right){
        this.right = right;
    }

    /**
     * @return the node
     */
    public MenuEntity getNode(){
        return node;
    }

    /**
     * @param node
     *            the node to set
     */
    public void setNode(MenuEntity node){
        this.node = node;
    }

    /**
     * Add a child to the tree
     * 
     * @param child
     */
    public void setChild(BinaryTree child){
        // Appends at the end of the sibling chain, so children keep the order in which they were
        // added; adding costs time in proportion to the number of siblings.
        if (left == null){
            left = child;
        } else{
            BinaryTree tail = left;
            while (tail.right != null){
                tail = tail.right;
            }
            tail.right = child;
        }
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone(){
        return this.clone(this);
    }

    /**
     * Deep copy: copies the node entity and clones both the child and sibling chains recursively,
     * so very long sibling lists recurse deeply.
     */
    private Object clone(BinaryTree oldNode){
        BinaryTree newNode = null;
        try{
            newNode = (BinaryTree) super.clone();
        }catch (CloneNotSupportedException e){}
        // node must be non-null here, otherwise cloning throws NullPointerException.
        newNode.setNode((MenuEntity) oldNode.node.clone());

        BinaryTree left = oldNode.getLeft();
        BinaryTree right = oldNode.getRight();

        if (left != null){
            newNode.setLeft((BinaryTree) left.clone(left));
        }
        if (right != null){
            newNode.setRight((BinaryTree) right.clone(right));
        }

        return newNode;
    }
}
