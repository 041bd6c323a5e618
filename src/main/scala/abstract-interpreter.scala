/*
 * Runs an abstract interpreter on the program file named by the first argument: parse, typecheck,
 * then a worklist fixpoint that memoizes one state per program point and widens repeat visits. The
 * loop ends when a round yields no new or changed states. It then prints, sorted by statement id,
 * the abstract value of each reachable print statement's expression.
 */
import cs260.lwnn.abstracted.domains._
import cs260.lwnn.abstracted.helpers._
import cs260.lwnn.abstracted.interpreter._
import cs260.lwnn.syntax._
import cs260.lwnn.util._

import scala.collection.mutable.{Map=>MutMap}

object Abstract {
    def main(args: Array[String]): Unit = {
        val source = scala.io.Source.fromFile(args(0))
        val rawProgram = try source.mkString finally source.close()

        // step 1: get ast (including parsing)
        val (classTable, program) = Parse.getAST(rawProgram) match {
            // A parse failure prints the error and leaves main before typechecking.
            case Left(err) => println(err); return
            case Right(ast) => ast
        }

        try {
            // step 2: typecheck
            Typechecker.typecheck(program, classTable)

            // step 3: abstract interpretation

            // worklist of states to process
            var work: Set[State] = Set(Helpers.initstate(program))

            // results: maps configuration ids to states
            val memo: MutMap[Int, State] = MutMap[Int, State]()

            // Keys the memo table with the current statement's node id, or, when there is no
            // statement, the loc of a FinK on top of the continuation stack; any other shape fails
            // the assertion.
            def id(s: State): Int = s.so match {
                case Some(node) => node.id
                case None => {
                    s.κs match {
                        case FinK(a) :: _ if a != null => a.loc
                        case _ => assert(false); -1
                    }
                }
            }

            // memoized stepping
            def step(ς: State): Iterable[State] = {
                if (memo.size % 1000 == 0) {
                    Helpers.Debug(s"size of memo: ${memo.size}")
                }
                // Final states have no successors and are dropped.
                if (ς.fin) {
                    None
                } else if (ς.so.isEmpty && !ς.κs.head.isInstanceOf[FinK]) {
                    // passed on without being memoized
                    Some(ς)
                } else if (!memo.contains(id(ς))) {
                    memo += (id(ς) -> ς)
                    Some(ς)
                } else {
                    // A revisited point is widened with its stored state, and only a changed
                    // result is stored and requeued, so stable points stop producing work.
                    if (memo.contains(id(ς)) && memo(id(ς)) ▿ ς != memo(id(ς))) {
                        memo += (id(ς) -> (memo(id(ς)) ▿ ς))
                        Some(memo(id(ς)) ▿ ς)
                    } else {
                        None
                    }
                }
            }

            // process worklist
            while (!work.isEmpty) {
                // compute successors
                val succs: Set[State] =
                    // Each round replaces the whole worklist with the filtered successors of the
                    // previous round.
                    work.flatMap { _.next() }

                // widen / memoization table lookup
                val steps = succs.flatMap { step }

                // update work
                work = steps
            }

            Helpers.Debug(memo)

            // prettyprint result
            val out: MutMap[Int, Value] = MutMap.empty
            // Only memoized states are scanned, so each print is reported from its widened state.
            for (ς <- memo.values) {
                ς.so match {
                    case Some(p @ Print(e)) => {
                        out.get(p.id) match {
                            case None => out(p.id) = ς.η(e)
                            // If more than one memoized state maps to the same print id, their
                            // values are joined.
                            case Some(v) => out(p.id) = ς.η(e) ⊔ v
                        }
                    }
                    case _ => ()
                }
            }

            out.toSeq.sortBy { _._1 } foreach { case(id, v) => println(id + ": " + v) }
        } catch {
            // A typing error stops interpretation and prints only its message.
            case Illtyped(msg, sta) => println(s"TypeError: $msg")
        }
    }
}
