/*
 * Declares one package-visible int field only, with no ORMLite annotations.
 */
package com.dalmeren.healthmagicbox.pojo;

public class DoctorAndVip {
	int id;
}
