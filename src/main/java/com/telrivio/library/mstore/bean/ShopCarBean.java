package com.telrivio.library.mstore.bean;

public class ShopCarBean {
}
