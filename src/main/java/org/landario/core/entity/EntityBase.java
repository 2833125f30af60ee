package org.landario.core.entity;

/**
 * 生成的实体的默认父类
 */
public abstract class EntityBase {
}
