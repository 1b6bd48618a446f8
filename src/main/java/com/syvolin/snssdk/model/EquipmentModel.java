package com.syvolin.snssdk.model;

/**
 * A club commodity.
 */
public class EquipmentModel {
}
