/*
 * Left side holding one constant string; it has no id, so renaming leaves it unchanged.
 */
package cs260.lwnn.abstracted.domains.jsastrings

case class SingleString(s: String) extends Lefthand
