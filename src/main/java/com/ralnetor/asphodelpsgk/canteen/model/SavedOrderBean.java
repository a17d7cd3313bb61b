/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.ralnetor.asphodelpsgk.canteen.model;

public class SavedOrderBean {
}
