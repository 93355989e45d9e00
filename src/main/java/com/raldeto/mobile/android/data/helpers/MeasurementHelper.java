/*
 * Converts heights between centimetres and feet plus inches, and weights between pounds and
 * kilograms, using fixed rounded factors. It also lists the two measurement systems.
 */
package com.raldeto.mobile.android.data.helpers;

public class MeasurementHelper {

	public static final String TAG = "MeasurementHelper";

	public static final double CM_TO_FT = 0.03281;
	public static final double FT_TO_CM = 30.48;

	public static final double FT_TO_IN = 12;
	public static final double IN_TO_FT = 0.083333;

	public static final double KG_TO_LBS = 2.20460;
	public static final double LBS_TO_KG = 0.45360;

	/**
	 * For example, 5 ft 10 in gives 0.83333 + 5 = 5.83333 ft, and 5.83333 * 30.48 is about 177.8
	 * cm.
	 */
	public static double convertHeightToMetric(int feet, int inches) {
		double ftToCm = (inches * IN_TO_FT) + feet;
		return ftToCm * FT_TO_CM;
	}

	/**
	 * Both parts are truncated. For example, 180 cm gives 5.9058 ft, which becomes 5 ft, and
	 * 0.9058 * 12 = 10.87 becomes 10 in.
	 */
	public static int[] convertHeightToImperial(double cm) {
		int[] ft_IN = new int[2];
		double ftToCm = cm * CM_TO_FT;
		double inches = (ftToCm % 1) * FT_TO_IN;
		ft_IN[0] = (int) ftToCm;
		ft_IN[1] = (int) inches;

		return ft_IN;

	}

	public static double convertWeightToMetric(double lbs) {
		return lbs * LBS_TO_KG;
	}

	public static double convertWeightToImperial(double kgs) {
		return kgs * KG_TO_LBS;
	}

	public enum UnitsOfMesure {
		Imperial, Metric
	};

	/**
	 * @return the UnitsOfMesure
	 */
	public static UnitsOfMesure[] getUnitsOfMeasure() {
		return UnitsOfMesure.values();
	}
}
