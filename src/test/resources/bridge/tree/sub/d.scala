/**
 * Entry point whose main method accepts arguments and does nothing.
 */
object D {
  def main(args: Array[String]): Unit = {
  }
}
