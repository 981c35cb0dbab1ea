/*
 * Adds nothing to the shared key-value base except a distinct type.
 */
package com.braritro.market.entity;

public class CategoryEntity extends BaseEntity {

}
