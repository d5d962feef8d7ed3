package com.evnenor.phone.boss.jf.bean;

import java.util.List;

/**
 * The answer of ProductInfo/findDetail: one hair product with its pictures, its image-and-text
 * outline, its parameters and the colours it comes in (each with its own stock).
 */
public class GoodsDetailsBean {
	public int status;
	public GoodsDetailsData data;

	public class GoodsDetailsData {
		public String productName;
		public String productPic;
		public String detailPicture1;
		public String detailPicture2;
		public String detailPicture3;
		public String detailPicture4;
		public float productPrice;
		public int productDealAmount;
		public int productStorage;
		public String origin;
		public String brand;
		public String groupCode;
		public String productAbbreviation;
		public List<TuwenDetail> productOutline;
		public productAttr productLength;
		public productAttr productNumber;
		public productAttr productDensity;
		public productAttr productTexture;
		public List<productColor> productColor;

		public String getProductAbbreviation() {
			return productAbbreviation;
		}

		/** One outline row: a picture, a text or both; height is the picture's shown height once known. */
		public class TuwenDetail {
			private String image;
			private String text;
			private int height;

			public String getImage() {
				return image;
			}

			public String getText() {
				return text;
			}

			public int getHeight() {
				return height;
			}

			public void setHeight(int height) {
				this.height = height;
			}
		}
	}

	/** A parameter value (length, number, density, texture). */
	public class productAttr {
		public int attrId;
		public String attrName;
	}

	/** A colour with its own stock; flag 1 marks the one picked in the buy window. */
	public class productColor {
		public int attrId;
		public String attrName;
		public String colorProductStorage;
		private int flag;

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}
	}
}
