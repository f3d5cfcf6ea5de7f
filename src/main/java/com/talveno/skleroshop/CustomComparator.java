/*
 * Orders products by their tag field through that field's own compareTo, for sorting product
 * lists.
 */
package com.talveno.skleroshop;

import java.util.Comparator;

public class CustomComparator implements Comparator<Product> {

	@Override
	public int compare(Product first, Product second) {
		return first.tag.compareTo(second.tag);
	}
}
