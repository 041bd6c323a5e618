package cs260.lwnn.abstracted.domains

/** A heap location; `loc` is the id of the node that allocates there. */
case class Address(loc: Int)

/**
 * The objects a reference may denote, and whether it may be null. With neither it is ⊥, the
 * identity of every join.
 */
case class Reference(addrs: Set[Address], nullable: Boolean) extends Value {
  def is_⊥ : Boolean = addrs.isEmpty && !nullable

  def ⊔(v: Value): Value = v match {
    case Reference(addrs2, nullable2) => Reference(addrs ++ addrs2, nullable || nullable2)
    case _ if is_⊥ => v
    case _ => Reference.⊥
  }

  def +(v: Value): Value = Reference.⊥
  def −(v: Value): Value = Reference.⊥
  def ×(v: Value): Value = Reference.⊥
  def ÷(v: Value): Value = Reference.⊥
  def <(v: Value): Value = Bool.⊥
  def ≤(v: Value): Value = Bool.⊥
  def ∧(v: Value): Value = Reference.⊥
  def ∨(v: Value): Value = Reference.⊥

  /**
   * Decides only null against null (equal) and references that share no possible target
   * (unequal); one address may stand for many objects, so anything else may go either way.
   */
  private def same(v: Value): Bool = v match {
    case r: Reference if is_⊥ || r.is_⊥ => Bool.⊥
    case Reference(addrs2, _) if addrs.isEmpty && addrs2.isEmpty => Bool.True
    case Reference(addrs2, nullable2) if (addrs & addrs2).isEmpty && !(nullable && nullable2) => Bool.False
    case _ => Bool.⊤
  }
  def ≈(v: Value): Value = same(v)
  def ≠(v: Value): Value = Bool(same(v).bs.map(!_))

  def substr(i: Int, j: Int): Value = Reference.⊥
  def trim: Value = Reference.⊥
  def replace(c1: Char, c2: Char): Value = Reference.⊥

  override def toString: String =
    if (is_⊥) "⊥" else (addrs.toSeq.map(_.loc).sorted.map("@" + _) ++ (if (nullable) Seq("null") else Nil)).mkString("{", ", ", "}")
}

object Reference {
  val ⊥ : Reference = Reference(Set(), false)
  val Null: Reference = Reference(Set(), true)
}
