/*
 * Adds no fields or methods beyond BaseEntity; only its serialVersionUID is declared.
 */
package com.braviria.entity.telephone;

import com.braviria.entity.BaseEntity;

/**
 * 查询产品实体
 */
public class TelephoneProductEntity extends BaseEntity
{

    private static final long serialVersionUID = -4373904829624983639L;

}
