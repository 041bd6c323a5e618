package cs260.lwnn.syntax

import cs260.lwnn.util.Type

/**
 * Every node of an LWNN program. Its id is unique, counted from 1 in creation order, and is not a
 * constructor field, so equality ignores it: two Vars of one name are equal.
 */
abstract class AST {
  val id: Int = AST.fresh()
}

object AST {
  private var count = 0
  private def fresh(): Int = { count += 1; count }
}

case class Program(classes: Seq[Class]) extends AST
case class Class(cn: String, fields: Seq[Decl], methods: Seq[Method]) extends AST
case class Method(mn: String, params: Seq[Decl], τret: Type, locals: Seq[Decl], body: Seq[Stmt], rete: Exp) extends AST
case class Decl(x: Var, τ: Type) extends AST

/**
 * A statement is a program point, so two statements are equal only when they are the same node,
 * however alike they look.
 */
abstract class Stmt extends AST {
  override def equals(that: Any): Boolean = that match {
    case s: Stmt => s.id == id
    case _ => false
  }
  override def hashCode: Int = id
}
case class Assign(x: Var, e: Exp) extends Stmt
case class Update(e1: Exp, x: Var, e2: Exp) extends Stmt
case class New(x: Var, cn: String) extends Stmt
case class Call(x: Var, e: Exp, mn: String, args: Seq[Exp]) extends Stmt
case class If(e: Exp, tb: Seq[Stmt], fb: Seq[Stmt]) extends Stmt
case class While(e: Exp, body: Seq[Stmt]) extends Stmt
case class Print(e: Var) extends Stmt

abstract class Exp extends AST
case class Nums(ns: Set[BigInt]) extends Exp
case class Bools(bs: Set[Boolean]) extends Exp
case class Strs(ss: Set[String]) extends Exp
case class Nulls() extends Exp
case class Var(name: String) extends Exp
case class Access(e: Exp, x: Var) extends Exp
/** op is one of | & = != < <= + - * / */
case class Binop(op: String, e1: Exp, e2: Exp) extends Exp
case class Substr(e: Exp, i: Int, j: Int) extends Exp
case class Trim(e: Exp) extends Exp
case class Replace(e: Exp, c1: Char, c2: Char) extends Exp
