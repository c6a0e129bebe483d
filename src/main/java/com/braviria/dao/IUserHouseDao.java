/*
 * Declares the house-record operations for a user: an icon list, listing a user's houses, adding,
 * updating and deleting one, and fetching one by id. All but iconList declare JSONException.
 */
package com.braviria.dao;

import com.braviria.entity.HouseEntity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/**
 * 用户房产表
 *
 */
public interface IUserHouseDao {
	/**图标列表
	 * @return
	 */
	public ArrayList<Map<String,String>> iconList();

	public ArrayList<HouseEntity> myHouse(String userId) throws JSONException;

	public void addHouse(HouseEntity house) throws JSONException;

	public void deleteHouse(String houseId) throws JSONException;

	public void updateHouse(HouseEntity house) throws JSONException;
	/**
	 * 该用户下某个房产信息 
	 * @param houseId 房产id
	 * @return
	 */
	public HouseEntity houseById(String houseId) throws JSONException;
}
