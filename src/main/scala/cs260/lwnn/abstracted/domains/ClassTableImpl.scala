package cs260.lwnn.abstracted.domains

import cs260.lwnn.syntax.{Method, Var}
import cs260.lwnn.util._

/**
  * Stores the fields and methods of every class, as a map from class
  * names to pairs of field and method maps, in which fields are mapped
  * to types and methods are mapped to `Method` instances.
  */
case object θ {
  var map = Map[String, (Map[Var, Type], Map[String, Method])]()
  /**
   * Looking up a class name not yet in map throws NoSuchElementException; map is one global
   * mutable table.
   */
  def apply(x: String): (Map[Var, Type], Map[String, Method]) = map(x)
  override def toString: String = "θ"
}
