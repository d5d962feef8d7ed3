package com.evnenor.phone.boss.entity;

/**
 * One product type's row of the product statistics (WigsOrder/statsForProducts productTypes):
 * pieces sold, sales and styling income, all as Strings as received.
 */
public class ServiceAppointment3 {
	private String productTypeName;
	private String productTypeNumber;
	private String productTypeSales;
	private String productTypeModelingIncome;

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getProductTypeNumber() {
		return productTypeNumber;
	}

	public void setProductTypeNumber(String productTypeNumber) {
		this.productTypeNumber = productTypeNumber;
	}

	public String getProductTypeSales() {
		return productTypeSales;
	}

	public void setProductTypeSales(String productTypeSales) {
		this.productTypeSales = productTypeSales;
	}

	public String getProductTypeModelingIncome() {
		return productTypeModelingIncome;
	}

	public void setProductTypeModelingIncome(String productTypeModelingIncome) {
		this.productTypeModelingIncome = productTypeModelingIncome;
	}
}
