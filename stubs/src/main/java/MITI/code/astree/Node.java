// Stand-in for the code analyzer's syntax tree node (MITI.code.astree.Node).
package MITI.code.astree;

public class Node {
}
