package cs260.lwnn.abstracted.interpreter

import cs260.lwnn.abstracted.domains._
import cs260.lwnn.abstracted.helpers.Helpers
import cs260.lwnn.syntax._

/** What is left to do: statements, a loop to test again, or the end of a method (of main: null). */
abstract class Kont
case class SeqK(stmts: List[Stmt]) extends Kont
case class WhileK(w: While) extends Kont
case class FinK(a: Address) extends Kont

/** An object on the heap: its class and the values of its fields. */
case class Obj(cn: String, fields: Map[Var, Value])

/** Where a call returns to: the call's target x, the callee's return expression, the caller's η and κs. */
case class RetK(x: Var, rete: Exp, η: Map[Var, Value], κs: List[Kont])

/**
 * A state of the abstract machine: the statement about to run (None between statements), the
 * variables, the heap, the return continuations of each method (by the method's address) and the
 * continuation stack.
 */
case class State(so: Option[Stmt], η: Map[Var, Value], σ: Map[Address, Obj], ξ: Map[Address, Set[RetK]], κs: List[Kont]) {
  def fin: Boolean = so.isEmpty && κs.head == FinK(null)

  def next(): Set[State] = so match {
    case Some(s) => execute(s)
    case None => κs match {
      case SeqK(s :: rest) :: tail => Set(copy(so = Some(s), κs = SeqK(rest) :: tail))
      case SeqK(Nil) :: tail => Set(copy(κs = tail))
      case WhileK(w) :: tail => Set(copy(so = Some(w), κs = tail))
      case FinK(a) :: _ => ξ.getOrElse(a, Set()).map(r => State(None, r.η + (r.x -> eval(r.rete)), σ, ξ, r.κs))
    }
  }

  /** Joins η, the objects' fields and ξ with those of ς; the statement and κs stay this state's. */
  def ▿(ς: State): State =
    State(so, State.join(η, ς.η), σ ++ ς.σ.map { case (a, o) => a -> State.join(σ.get(a), o) },
      ξ ++ ς.ξ.map { case (a, rs) => a -> (ξ.getOrElse(a, Set()) ++ rs) }, κs)

  private def execute(s: Stmt): Set[State] = {
    val done = copy(so = None)
    s match {
      case Assign(x, e) => Set(done.copy(η = η + (x -> eval(e))))
      case Update(e1, x, e2) =>
        val as = addresses(eval(e1))
        val v = eval(e2)
        if (as.isEmpty) Set()
        else Set(done.copy(σ = σ ++ as.map(a => a -> State.join(σ.get(a), σ(a).copy(fields = Map(x -> v))))))
      case New(x, cn) =>
        val a = Address(s.id)
        Set(done.copy(η = η + (x -> Reference(Set(a), false)), σ = σ + (a -> State.join(σ.get(a), Helpers.newObject(cn)))))
      case Call(x, e, mn, args) =>
        val vs = args.map(eval)
        addresses(eval(e)).map { a =>
          val m = θ(σ(a).cn)._2(mn)
          val fa = Address(m.id)
          State(None, Helpers.frame(a, m, vs), σ, ξ + (fa -> (ξ.getOrElse(fa, Set()) + RetK(x, m.rete, η, κs))),
            List(SeqK(m.body.toList), FinK(fa)))
        }
      case If(e, tb, fb) => truths(eval(e)).map(b => done.copy(κs = SeqK((if (b) tb else fb).toList) :: κs))
      case w @ While(e, body) =>
        truths(eval(e)).map(b => done.copy(κs = if (b) SeqK(body.toList) :: WhileK(w) :: κs else κs))
      case Print(_) => Set(done)
    }
  }

  def eval(e: Exp): Value = e match {
    case Nums(ns) => ℤ.α(ns)
    case Bools(bs) => Bool.α(bs)
    case Strs(ss) => Helpers.strα(ss, e.id)
    case Nulls() => Reference.Null
    case x: Var => η(x)
    case Access(e1, x) => addresses(eval(e1)).foldLeft(Reference.⊥ : Value)((v, a) => v ⊔ σ(a).fields(x))
    case Binop(op, e1, e2) =>
      val (v1, v2) = (eval(e1), eval(e2))
      op match {
        case "+" => v1 + v2
        case "-" => v1 − v2
        case "*" => v1 × v2
        case "/" => v1 ÷ v2
        case "<" => v1 < v2
        case "<=" => v1 ≤ v2
        case "&" => v1 ∧ v2
        case "|" => v1 ∨ v2
        case "=" => v1 ≈ v2
        case "!=" => v1 ≠ v2
      }
    case Substr(e1, i, j) => eval(e1).substr(i, j)
    case Trim(e1) => eval(e1).trim
    case Replace(e1, c1, c2) => eval(e1).replace(c1, c2)
  }

  private def addresses(v: Value): Set[Address] = v match {
    case Reference(as, _) => as
    case _ => Set()
  }

  private def truths(v: Value): Set[Boolean] = v match {
    case Bool(bs) => bs
    case _ => Set()
  }
}

object State {
  /** Joins two variable or field maps, key by key, with the left value's own ⊔. */
  def join(m1: Map[Var, Value], m2: Map[Var, Value]): Map[Var, Value] =
    m1 ++ m2.map { case (x, v) => x -> m1.get(x).fold(v)(_ ⊔ v) }

  def join(o1: Option[Obj], o2: Obj): Obj = o1.fold(o2)(o => o.copy(fields = join(o.fields, o2.fields)))
}
