/*
 * Serializable data holder for one help record with eight String fields, each read and written
 * through a plain getter and setter pair.
 */
package com.braviria.entity;

/**
 * 
 * 帮助信息
 * 
 */
public class HelpEntity extends BaseEntity {

	/**
	 * Fixed stream version so serialized help records stay readable after compatible edits to this
	 * class.
	 */
	private static final long serialVersionUID = -1499543376511142544L;
	// 主键ID
	private String id;

	/**
	 * helpNo, helpLevel, helpType, helpPower and helpState are kept as raw strings; no range or
	 * code check is made here, so callers must validate them.
	 */
	private String helpNo;

	private String helpTitle;

	private String helpLevel;

	private String helpType;

	private String helpContent;

	private String helpPower;
	
	private String helpState;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHelpNo() {
		return helpNo;
	}

	public void setHelpNo(String helpNo) {
		this.helpNo = helpNo;
	}

	public String getHelpTitle() {
		return helpTitle;
	}

	public void setHelpTitle(String helpTitle) {
		this.helpTitle = helpTitle;
	}

	public String getHelpLevel() {
		return helpLevel;
	}

	public void setHelpLevel(String helpLevel) {
		this.helpLevel = helpLevel;
	}

	public String getHelpType() {
		return helpType;
	}

	public void setHelpType(String helpType) {
		this.helpType = helpType;
	}

	public String getHelpContent() {
		return helpContent;
	}

	public void setHelpContent(String helpContent) {
		this.helpContent = helpContent;
	}

	public String getHelpPower() {
		return helpPower;
	}

	public void setHelpPower(String helpPower) {
		this.helpPower = helpPower;
	}

	public String getHelpState() {
		return helpState;
	}

	public void setHelpState(String helpState) {
		this.helpState = helpState;
	}

}
