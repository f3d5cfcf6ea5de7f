package com.talveno.skleroshop;

//класс, инкапсулирующий в себе данные об одном продукте для использования в адаптере В ПРВИЛЬНОЙ НИЗКОУРОВНЕВОЙ ОБЕРТКЕ
public class ProductDefault {
	
  String name; //название продукта
  String tag;
    	
  /**
   * Keeps only name and tag, with no image, price or amount.
   */
  ProductDefault(String _name, String _tag) {
	  name = _name;		    
	  tag = _tag;
	}
}
