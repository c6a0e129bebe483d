/*
 * Serializable record of one house, holding its name, city, icon, owning userId and a set of
 * account numbers such as waterNo and netNo, all as Strings. Getters and setters pass values
 * through unchanged, so every field is null until set and nothing is validated.
 */
package com.braviria.entity;

/**
 * 
 * 我爱我家
 * 
 */
public class HouseEntity extends BaseEntity {

	/**
	 * Explicit stream version, so adding fields does not make earlier serialized house records
	 * unreadable.
	 */
	private static final long serialVersionUID = 4610811992936909687L;

	private String houseId;

	private String houseName;

	private String houseCity;

	private String waterNo;

	private String dianNo;

	private String ranqiNo;

	private String youxianNo;

	private String gongreNo;
	
	private String wuyeNo;

	private String netNo;

	private String houseIcon;

	/**
	 * houseCity and cityCode are stored independently; neither setter updates the other, so code
	 * that changes one must keep the other consistent itself.
	 */
	private String cityCode;
	
	private String userId;
	
	/**
	 * The netNo accessors sit before the houseId ones but behave like every other pair here,
	 * returning or storing the field without checks.
	 */
	public String getNetNo() {
		return netNo;
	}

	public void setNetNo(String netNo) {
		this.netNo = netNo;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getWaterNo() {
		return waterNo;
	}

	public void setWaterNo(String waterNo) {
		this.waterNo = waterNo;
	}

	public String getDianNo() {
		return dianNo;
	}

	public void setDianNo(String dianNo) {
		this.dianNo = dianNo;
	}

	public String getRanqiNo() {
		return ranqiNo;
	}

	public void setRanqiNo(String ranqiNo) {
		this.ranqiNo = ranqiNo;
	}

	public String getYouxianNo() {
		return youxianNo;
	}

	public void setYouxianNo(String youxianNo) {
		this.youxianNo = youxianNo;
	}

	public String getGongreNo() {
		return gongreNo;
	}

	public void setGongreNo(String gongreNo) {
		this.gongreNo = gongreNo;
	}

	public String getHouseCity() {
		return houseCity;
	}

	public void setHouseCity(String houseCity) {
		this.houseCity = houseCity;
	}

	public String getHouseIcon() {
		return houseIcon;
	}

	public void setHouseIcon(String houseIcon) {
		this.houseIcon = houseIcon;
	}

	public String getWuyeNo() {
		return wuyeNo;
	}

	public void setWuyeNo(String wuyeNo) {
		this.wuyeNo = wuyeNo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

}
