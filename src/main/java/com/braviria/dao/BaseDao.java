/*
 * Base class for DAOs; getValue maps null to an empty string.
 */
package com.braviria.dao;

public class BaseDao {

	public String getValue(Object str){
		return str==null?"":str.toString();
	}
}
