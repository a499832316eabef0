package com.taltalor;

/**
 * Pairs a map marker's type string with its vehicle id.
 */
class Map_Marker_Type {
	
	String	Type	= null;
	int	Vehicle_Id = 0;
	boolean isArrow = false;
	
	Map_Marker_Type(String Type_P, int Vehicle_Id_P) {
		
		Type	= Type_P;
		Vehicle_Id	= Vehicle_Id_P;
		isArrow	= isArrow;
		
	}
	
}
