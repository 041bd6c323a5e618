package cs260.lwnn.abstracted.helpers

import cs260.lwnn.abstracted.domains._
import cs260.lwnn.abstracted.interpreter._
import cs260.lwnn.syntax._
import cs260.lwnn.util._
import scala.util.Try

object Helpers {
  /** Prints msg to stderr when the system property lwnn.debug is a number of at least level. */
  def Debug(msg: Any, level: Int = 0): Unit =
    if (sys.props.get("lwnn.debug").flatMap(d => Try(d.toInt).toOption).exists(_ >= level)) System.err.println(msg)

  /**
   * The abstract value of a set of strings in the domain that the system property lwnn.strings
   * names: combined (the default), constant, widened, jsa or simple. id is the literal's node id.
   */
  def strα(ss: Set[String], id: Int): Value = sys.props.getOrElse("lwnn.strings", "combined") match {
    case "constant" => stringconstant.Str.α(ss, id)
    case "widened" => widenedstrings.Str.α(ss, id)
    case "jsa" => jsastrings.Str.α(ss, id)
    case "simple" => simplestring.Str.α(ss, id)
    case _ => combinedstrings.Str.α(ss, id)
  }

  /** The value a variable or field of type τ starts with; id is its declaration's node id. */
  def default(τ: Type, id: Int): Value = τ match {
    case IntT => ℤ.α(0)
    case BoolT => Bool.False
    case StrT => strα(Set(""), id)
    case _ => Reference.Null
  }

  /** A new object of class cn, its fields at their defaults. */
  def newObject(cn: String): Obj = Obj(cn, θ(cn)._1.map { case (x, τ) => x -> default(τ, x.id) })

  private val selfVar = Var("self")

  /** The variables of method m run on the object at self with the given arguments. */
  def frame(self: Address, m: Method, args: Seq[Value]): Map[Var, Value] =
    Map[Var, Value](selfVar -> Reference(Set(self), false)) ++ m.params.map(_.x).zip(args) ++
      m.locals.map(d => d.x -> default(d.τ, d.id))

  /**
   * Fills θ from the program and gives the start state: main() of the first class about to run on
   * an object of its own, with nothing to return to.
   */
  def initstate(program: Program): State = {
    θ.map = Typechecker.classTable(program)
    val cn = program.classes.head.cn
    val main = θ(cn)._2("main")
    val a = Address(program.id)
    State(None, frame(a, main, Nil), Map(a -> newObject(cn)), Map(), List(SeqK(main.body.toList), FinK(null)))
  }
}
