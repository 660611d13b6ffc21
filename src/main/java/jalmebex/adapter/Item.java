/*
 * Plain data holder: a type code, display text, file name, and optional child items.
 */
package jalmebex.adapter;

import java.util.List;

public class Item {
	public int type;
	  public String dText,fileName;
	  public List<Item> invisibleChildren;

	  public Item(int type, String dText, String fileName) {
	    this.type = type;
	    this.dText = dText;
	    this.fileName = fileName;
	  }
}
