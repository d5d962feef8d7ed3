package com.telrivio.library.member.bean;

public class MemberBean {
}
