/*
 * Product data for list rows: a name, a drawable resource id for its icon, a category tag, a saved
 * image path, unit price, amount and unit. It is both Serializable and Parcelable; writeToParcel
 * and the Parcel constructor must handle the fields in exactly the same order, or values end up in
 * the wrong fields.
 */
package com.talveno.skleroshop;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

//класс, инкапсулирующий в себе данные об одном продукте для  использования в адаптере В ПРВИЛЬНОЙ ВИСОКОУРОВНЕВОЙ ОБЕРТКЕ
public class Product implements Serializable, Parcelable {
	
  String name; //название продукта
  /**
   * Used by StableArrayAdapter as an image resource id passed to setImageResource.
   */
  int image; //путь к иконке продукта
  String tag; //категория продукта
  String prodImage; //путь к сохраненному изображению продукта
  Double price; //цена за единицу
  Double amount; //количество единиц
  String unit; //единица измерения
    	
	  Product(String _name, int _image, String _tag, String _prodImage, Double _price, Double _amount, String _unit) {
			name = _name;
			image = _image;
		    tag = _tag;
		    prodImage = _prodImage;
		    price = _price;
		    amount = _amount;
		    unit = _unit;
		  }
	
    public String getProductName() {
	    return name;
	}
    
    public String getProductTag() {
	    return tag;
	}
    /**
     * Setters here return the value they were given, so a call can also serve as an expression.
     */
    public int setImage(int img){    	
	    	image = img;
	    	return img;
    }
    
    public int getProductImage() {
	    return image;
	}
    public String getProductImageBitmap() {
	    return prodImage;
	}
    public int describeContents() {
		return 0;
	}
    public String setProdImage(String img) {
    	prodImage = img;
    	return img;
    }
    
    public Double getProductPrice() {
	    return price;
	}
    public Double getProductAmount() {
	    return amount;
	}
    public Double setProductPrice(Double prc) {
    	price = prc;
    	return prc;
    }

    public Double setProductAmount(Double amount) {
        this.amount = amount;
        return amount;
    }     
    public void setProductUnit(String unit) {
    	this.unit = unit;
	}
    public String getProductUnit() {
        return unit;
    }

	//методы Parcelable позволяет передавать сложные данные между активностями в методе putExtra()
    @Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(name);
		parcel.writeInt(image);
		parcel.writeString(tag);
		parcel.writeString(prodImage);
		// Doubles are written unboxed, so the Parcel constructor reads them back into the boxed
		// fields in the same order.
		parcel.writeDouble(price);
		parcel.writeDouble(amount);
		parcel.writeString(unit);
	}
    
	public static final Parcelable.Creator<Product> CREATOR
	= new Parcelable.Creator<Product>() {
		public Product createFromParcel(Parcel in) {
			return new Product(in);
		}
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};

	/**
	 * Read order must mirror writeToParcel: name, image, tag, prodImage, price, amount, unit.
	 */
	private Product(Parcel parcel) {
		name = parcel.readString();
		image  = parcel.readInt();
		tag = parcel.readString();
		prodImage = parcel.readString();
		price = parcel.readDouble();
		amount = parcel.readDouble();
		unit = parcel.readString();
	}

	
}
