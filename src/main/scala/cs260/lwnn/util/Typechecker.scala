/*
 * Checks an LWNN program's static types before it runs, throwing Illtyped with a message and the
 * node at the first problem found. classTable indexes each class's field types and methods by
 * name. typecheck checks class names and the first class's main. Then, for each method, it builds
 * an environment of parameters, locals and self, checks every statement against it, and finally
 * checks the return expression against the declared type.
 */
package cs260.lwnn.util

import cs260.lwnn.syntax._

/** A type error: what is wrong, and the node where it was found. */
case class Illtyped(msg: String, sta: AST) extends Exception(msg)

object Typechecker {
  /** Each class's field types and methods, by class name. */
  type ClassTable = Map[String, (Map[Var, Type], Map[String, Method])]

  def classTable(program: Program): ClassTable =
    // A repeated class, field or method name keeps only its last entry in these maps; typecheck
    // rejects such repeats.
    program.classes.map(c => c.cn -> ((c.fields.map(d => d.x -> d.τ).toMap, c.methods.map(m => m.mn -> m).toMap))).toMap

  /** Throws Illtyped at the first type error of the program. */
  def typecheck(program: Program, θ: ClassTable): Unit = {
    def unique(names: Seq[String], what: String, at: AST): Unit =
      // Taking the distinct names away removes one copy of each, leaving only repeats, e.g. [a, b,
      // a] gives [a].
      names.diff(names.distinct).headOption.foreach(n => throw Illtyped(s"duplicate $what $n", at))
    def known(τ: Type, at: AST): Unit = τ match {
      case ClassT(cn) if !θ.contains(cn) => throw Illtyped(s"unknown class $cn", at)
      case _ => ()
    }
    def expect(τ: Type, want: Type, what: String, at: AST): Unit =
      // ⊑ lets NullT stand where a class type is expected, so o := null passes for o of a class
      // type; any other mismatch is rejected.
      if (!(τ ⊑ want)) throw Illtyped(s"$what has type $τ, not $want", at)
    def members(τ: Type, at: AST): (Map[Var, Type], Map[String, Method]) = τ match {
      case ClassT(cn) => θ(cn)
      case _ => throw Illtyped(s"$τ is not a class", at)
    }

    unique(program.classes.map(_.cn), "class", program)
    val first = program.classes.head
    // main must take no parameters; any return type is accepted.
    if (!first.methods.exists(m => m.mn == "main" && m.params.isEmpty))
      throw Illtyped(s"the first class ${first.cn} has no main()", first)

    for (c <- program.classes) {
      unique(c.fields.map(_.x.name), "field", c)
      unique(c.methods.map(_.mn), "method", c)
      c.fields.foreach(d => known(d.τ, d))
      for (m <- c.methods) {
        val decls = m.params ++ m.locals
        // self is included so that a parameter or local named self counts as a duplicate.
        unique("self" +: decls.map(_.x.name), s"variable in method ${m.mn}", m)
        decls.foreach(d => known(d.τ, d))
        known(m.τret, m)
        // Var equality ignores node ids, so any use of a name finds its declaration here.
        val env = decls.map(d => d.x -> d.τ).toMap + (Var("self") -> ClassT(c.cn))

        def lookup(x: Var): Type = env.getOrElse(x, throw Illtyped(s"unknown variable ${x.name}", x))
        def field(τ: Type, x: Var, at: AST): Type =
          members(τ, at)._1.getOrElse(x, throw Illtyped(s"no field ${x.name} in $τ", at))
        def string(e: Exp, op: String): Type = { expect(typeOf(e), StrT, s"the operand of $op", e); StrT }
        def typeOf(e: Exp): Type = e match {
          case Nums(_) => IntT
          case Bools(_) => BoolT
          case Strs(_) => StrT
          case Nulls() => NullT
          case x: Var => lookup(x)
          case Access(e1, x) => field(typeOf(e1), x, e)
          case Binop(op, e1, e2) => (op, typeOf(e1), typeOf(e2)) match {
            // + needs two ints or two strings, so 1 + "a" falls to the error case.
            case ("+", τ1, τ2) if τ1 == τ2 && (τ1 == IntT || τ1 == StrT) => τ1
            case ("-" | "*" | "/", IntT, IntT) => IntT
            case ("<" | "<=", τ1, τ2) if τ1 == τ2 && (τ1 == IntT || τ1 == StrT) => BoolT
            case ("&" | "|", BoolT, BoolT) => BoolT
            // Either side may be below the other, so o = null passes while o = 1 does not.
            case ("=" | "!=", τ1, τ2) if (τ1 ⊑ τ2) || (τ2 ⊑ τ1) => BoolT
            case (_, τ1, τ2) => throw Illtyped(s"operator $op does not apply to $τ1 and $τ2", e)
          }
          case Substr(e1, i, j) =>
            // Only the indices' sign and order are checked, e.g. substr(2, 1) is rejected.
            if (i < 0 || j < i) throw Illtyped(s"substr($i, $j) needs 0 <= i <= j", e)
            string(e1, "substr")
          case Trim(e1) => string(e1, "trim")
          case Replace(e1, _, _) => string(e1, "replace")
        }
        def check(s: Stmt): Unit = s match {
          case Assign(x, e) => expect(typeOf(e), lookup(x), s"the value assigned to ${x.name}", s)
          case Update(e1, x, e2) => expect(typeOf(e2), field(typeOf(e1), x, s), s"the value of field ${x.name}", s)
          case New(x, cn) =>
            if (!θ.contains(cn)) throw Illtyped(s"unknown class $cn", s)
            expect(ClassT(cn), lookup(x), s"new $cn assigned to ${x.name}", s)
          case Call(x, e, mn, args) =>
            val τ = typeOf(e)
            val callee = members(τ, s)._2.getOrElse(mn, throw Illtyped(s"no method $mn in $τ", s))
            if (args.length != callee.params.length)
              throw Illtyped(s"method $mn takes ${callee.params.length} arguments, not ${args.length}", s)
            for ((a, d) <- args.zip(callee.params)) expect(typeOf(a), d.τ, s"argument ${d.x.name} of $mn", s)
            // The call's type is the callee's declared τret, which must fit x.
            expect(callee.τret, lookup(x), s"the result of $mn assigned to ${x.name}", s)
          case If(e, tb, fb) =>
            expect(typeOf(e), BoolT, "the condition of if", s)
            (tb ++ fb).foreach(check)
          case While(e, body) =>
            expect(typeOf(e), BoolT, "the condition of while", s)
            body.foreach(check)
          // print needs x to be declared but accepts any type.
          case Print(x) => lookup(x)
        }

        m.body.foreach(check)
        expect(typeOf(m.rete), m.τret, s"the return value of ${m.mn}", m)
      }
    }
  }
}
