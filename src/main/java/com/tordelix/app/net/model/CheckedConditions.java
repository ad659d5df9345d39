/*
 * Holds checked filter selections as rows of strings per category and turns them into a Conditions
 * object. convertToConditions copies the id, then maps each non-null category array to the
 * matching Conditions array, reading value and label from each row's first two entries.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CheckedConditions {

	/**
	 * Gson reads and writes this field under the JSON key _id.
	 */
	@SerializedName("_id")
	private String id;
	private String[][] sex;
	private String[][] brand;
	private String[][] price;
	private String[][] color;
	private String[][] source;
	private String[][] style;

	/** 将已选条件转换为Conditions，每个element的前两项为值和名称 */
	public Conditions convertToConditions() {
		Conditions cond = new Conditions();
		cond.setId(id);
		// A null category is skipped, leaving that part of the result unset, while an empty array
		// yields an empty one.
		if (sex != null) {
			Conditions.ConditionCategory[] categorys = new Conditions.ConditionCategory[sex.length];
			for (int i = 0; i < categorys.length; ++i) {
				Conditions.ConditionCategory category = new Conditions.ConditionCategory();
				// Each row needs at least two entries; a row {a, b} sets sex to a and name to b.
				category.setSex(sex[i][0]);
				category.setName(sex[i][1]);
				categorys[i] = category;
			}
			cond.setCategory(categorys);
		}
		if (brand != null) {
			Conditions.ConditionBrand[] brands = new Conditions.ConditionBrand[brand.length];
			for (int i = 0; i < brands.length; ++i) {
				Conditions.ConditionBrand cb = new Conditions.ConditionBrand();
				cb.setId(brand[i][0]);
				cb.setName(brand[i][1]);
				brands[i] = cb;
			}
			cond.setBrand(brands);
		}
		if (color != null) {
			Conditions.ConditionColor[] colors = new Conditions.ConditionColor[color.length];
			for (int i = 0; i < colors.length; ++i) {
				Conditions.ConditionColor cc = new Conditions.ConditionColor();
				cc.setId(color[i][0]);
				// The second entry goes into the RGB field instead of a name, and each converted
				// color gets visiable set to 1.
				cc.setRgb(color[i][1]);
				cc.setVisiable(1);
				colors[i] = cc;
			}
			cond.setColor(colors);
		}
		if (source != null) {
			Conditions.ConditionSource[] sources = new Conditions.ConditionSource[source.length];
			for (int i = 0; i < sources.length; ++i) {
				Conditions.ConditionSource cs = new Conditions.ConditionSource();
				cs.setSource(source[i][0]);
				cs.setName(source[i][1]);
				sources[i] = cs;
			}
			cond.setSource(sources);
		}
		if (price != null) {
			// Price and style keep only each row's first entry, so any further entries are
			// dropped.
			String[] prices = new String[price.length];
			for (int i = 0; i < prices.length; ++i) {
				prices[i] = price[i][0];
			}
			cond.setPrice(prices);
		}
		if (style != null) {
			String[] styles = new String[style.length];
			for (int i = 0; i < styles.length; ++i) {
				styles[i] = style[i][0];
			}
			cond.setStyle(styles);
		}
		return cond;
	}

}
