package com.braviria.entity;

import java.io.Serializable;

/**
 * 
 * entity基类
 * 
 */
public class BaseEntity implements Serializable {

}
