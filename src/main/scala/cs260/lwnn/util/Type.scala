package cs260.lwnn.util

/** LWNN's types. null belongs to every class type; otherwise a type is below itself only. */
sealed abstract class Type {
  def ⊑(τ: Type): Boolean = this == τ || (this == NullT && τ.isInstanceOf[ClassT])
}
case object IntT extends Type
case object BoolT extends Type
case object StrT extends Type
case object NullT extends Type
case class ClassT(cn: String) extends Type
