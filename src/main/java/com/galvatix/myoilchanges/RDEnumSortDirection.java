/*
 * Names a sort direction, where None means no sorting.
 */
package com.galvatix.myoilchanges;

/**************************************************************************************************************************************************************
* Enumeration to identify the direction to sort
***************************************************************************************************************************************************************/
public enum RDEnumSortDirection {
	None,  Ascending, Descending
}
