/*
 * Builds the fixed option lists for a set of style filters, each as a new ArrayList of new
 * StyleScreen objects pairing a numeric id with a display label. Every call creates fresh objects,
 * so a caller can change an entry's flag without affecting the lists that later calls return. In
 * each list only the first entry gets setFlag(true), which marks it as the initial choice. The
 * other entries keep whatever flag StyleScreen starts with.
 */
package com.evnenor.phone.boss.util;

import com.evnenor.phone.boss.entity.StyleScreen;

import java.util.ArrayList;
import java.util.List;

public class StyleData {
	/**
	 * 获取性别刷选条件
	 */
	public static List<StyleScreen> getSex(){
		// Returns two entries: id 2 comes first and is the flagged one, then id 1. There is no
		// id-0 "全部" entry here, unlike most other lists in this class.
		List<StyleScreen> sexs = new ArrayList<StyleScreen>();
		StyleScreen data = new StyleScreen();
		data.setAttrId(2);
		data.setAttrName("女");
		data.setFlag(true);
		sexs.add(data);
		
		// A new object is needed for each entry. Reusing the previous reference would add the same
		// object twice, and both list slots would show the last id and label set.
		data = new StyleScreen();
		data.setAttrId(1);
		data.setAttrName("男");
		sexs.add(data);
		return sexs;
	}
	
	/**
	 * 获取年龄刷选条件
	 */
	public static List<StyleScreen> getAge(){
		// The id-0 "全部" entry comes first and is flagged, followed by ids 1 to 3, so an entry's
		// list position equals its id (position 2 holds id 2).
		List<StyleScreen> ages = new ArrayList<StyleScreen>();
		StyleScreen data = new StyleScreen();
		data.setAttrId(0);
		data.setAttrName("全部");
		data.setFlag(true);
		ages.add(data);
		
		data = new StyleScreen();
		data.setAttrId(1);
		data.setAttrName("青年");
		ages.add(data);
		
		data = new StyleScreen();
		data.setAttrId(2);
		data.setAttrName("中年");
		ages.add(data);
		
		data = new StyleScreen();
		data.setAttrId(3);
		data.setAttrName("老年");
		ages.add(data);
		
		return ages;
	}
	
	/**
	 * 获取脸型刷选条件
	 */
	public static List<StyleScreen> getLx(){
		// Seven entries with ids 1 to 7 and no id-0 entry. The flagged first entry is id 1, so
		// position equals id minus one (position 4 holds id 5).
		List<StyleScreen> lxs = new ArrayList<StyleScreen>();
		
		StyleScreen data = new StyleScreen();
		data.setAttrId(1);
		data.setAttrName("圆形脸");
		data.setFlag(true);
		lxs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(2);
		data.setAttrName("方形脸");
		lxs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(3);
		data.setAttrName("三角形脸");
		lxs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(4);
		data.setAttrName("倒三角形脸");
		lxs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(5);
		data.setAttrName("菱形脸");
		lxs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(6);
		data.setAttrName("椭圆形脸");
		lxs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(7);
		data.setAttrName("长方形脸");
		lxs.add(data);
		
		return lxs;
	}
	
	/**
	 * 获取宽窄刷选条件
	 */
	public static List<StyleScreen> getJblk(){
		// Position equals id here, from 0 ("全部", flagged) to 3.
		List<StyleScreen> jblks = new ArrayList<StyleScreen>();
//		0,全部,1,窄,2,适中,3,宽
		StyleScreen data = new StyleScreen();
		data.setAttrId(0);
		data.setAttrName("全部");
		data.setFlag(true);
		jblks.add(data);
		
		data = new StyleScreen();
		data.setAttrId(1);
		data.setAttrName("窄");
		jblks.add(data);
		
		data = new StyleScreen();
		data.setAttrId(2);
		data.setAttrName("适中");
		jblks.add(data);
		
		data = new StyleScreen();
		data.setAttrId(3);
		data.setAttrName("宽");
		jblks.add(data);
		
		return jblks;
	}
	
	/**
	 * 获取卷度刷选条件
	 */
	public static List<StyleScreen> getJd(){
		// Position equals id here, from 0 ("全部", flagged) to 4.
		List<StyleScreen> jds = new ArrayList<StyleScreen>();
//		0,全部,1,直发,2,小卷,3,中卷,4,大卷
		StyleScreen data = new StyleScreen();
		data.setAttrId(0);
		data.setAttrName("全部");
		data.setFlag(true);
		jds.add(data);
		
		data = new StyleScreen();
		data.setAttrId(1);
		data.setAttrName("直发");
		jds.add(data);
		
		data = new StyleScreen();
		data.setAttrId(2);
		data.setAttrName("小卷");
		jds.add(data);
		
		data = new StyleScreen();
		data.setAttrId(3);
		data.setAttrName("中卷");
		jds.add(data);
		
		data = new StyleScreen();
		data.setAttrId(4);
		data.setAttrName("大卷");
		jds.add(data);
		
		return jds;
	}
	
	/**
	 * 获取场合刷选条件
	 */
	public static List<StyleScreen> getCh(){
		// Position equals id here, from 0 ("全部", flagged) to 4.
		List<StyleScreen> chs = new ArrayList<StyleScreen>();

		StyleScreen data = new StyleScreen();
		data.setAttrId(0);
		data.setAttrName("全部");
		data.setFlag(true);
		chs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(1);
		data.setAttrName("舞会");
		chs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(2);
		data.setAttrName("聚会");
		chs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(3);
		data.setAttrName("晚宴");
		chs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(4);
		data.setAttrName("职场");
		chs.add(data);
		
		return chs;
	}
	
	/**
	 * 获取男士风格刷选条件
	 */
	public static List<StyleScreen> getBoyFg(){
		// Ten entries, ids 0 ("全部", flagged) to 9, with position equal to id.
		List<StyleScreen> fgs = new ArrayList<StyleScreen>();
		StyleScreen data = new StyleScreen();
		data.setAttrId(0);
		data.setAttrName("全部");
		data.setFlag(true);
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(1);
		data.setAttrName("阳光");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(2);
		data.setAttrName("儒雅");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(3);
		data.setAttrName("浪漫");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(4);
		data.setAttrName("时尚");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(5);
		data.setAttrName("自然");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(6);
		data.setAttrName("华丽");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(7);
		data.setAttrName("前卫");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(8);
		data.setAttrName("古典");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(9);
		data.setAttrName("硬朗");
		fgs.add(data);
		
		return fgs;
	}
	
	/**
	 * 获取女士风格刷选条件
	 */
	public static List<StyleScreen> getGirlFg(){
		// After the flagged id-0 entry, ids run from 101 to 109, so position i (for i of 1 or
		// more) holds id 100 + i. The non-zero ids never collide with getBoyFg's 1 to 9, while id
		// 0 appears in both lists.
		List<StyleScreen> fgs = new ArrayList<StyleScreen>();
		StyleScreen data = new StyleScreen();
		data.setAttrId(0);
		data.setAttrName("全部");
		data.setFlag(true);
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(101);
		data.setAttrName("可爱");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(102);
		data.setAttrName("优雅");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(103);
		data.setAttrName("浪漫");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(104);
		data.setAttrName("时尚");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(105);
		data.setAttrName("柔美");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(106);
		data.setAttrName("华丽");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(107);
		data.setAttrName("纯洁");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(108);
		data.setAttrName("知性");
		fgs.add(data);
		
		data = new StyleScreen();
		data.setAttrId(109);
		data.setAttrName("现代");
		fgs.add(data);
		
		return fgs;
	}
}
