package com.selmemex.max.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The conversions that the profile page and the home distance rest on. */
public class UnitConverterTest {

	@Test
	public void eachConversionGoesTheWayItsNameSays() {
		assertEquals(2.205, UnitConverter.kgToLb(1), 0.001);
		assertEquals(0.4536, UnitConverter.lbToKg(1), 0.0001);
		assertEquals(16.09, UnitConverter.milesToKm(10), 0.01);
	}
}
