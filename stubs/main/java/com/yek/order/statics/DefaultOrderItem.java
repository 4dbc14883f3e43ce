// Stand-in for the maker's statistics SDK, which can't be had: it keeps what it is handed in
// memory (for tests to read) and logs it; it sends nothing over the network.
package com.yek.order.statics;

/** 订单商品 */
public class DefaultOrderItem {
	public String code;
	public String color;
	public String name;
	public String price;
	public String quantity;
	public String size;

	public void setCode(String code) {
		this.code = code;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setSize(String size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return code + " " + name + " " + color + "/" + size + " x" + quantity + " @" + price;
	}
}
