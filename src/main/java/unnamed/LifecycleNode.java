/*
 * Tree of lifecycle nodes whose state is 1 when started and 0 otherwise. stop and clear reset it,
 * and clear also drops every child.
 */
package unnamed;

import java.util.HashSet;

public class LifecycleNode {
  public HashSet<LifecycleNode> children = new HashSet<>(2);
  public int state = 0;
  public LifecycleNode() {
  }

  public void addChild(LifecycleNode node) {
    children.add(node);
  }

  public void onStart() {

  }

  /**
   * Only this node's state changes here; each direct child gets onStart, which is empty in this
   * class, rather than start.
   */
  public void start() {
    state = 1;
    for (LifecycleNode node : children) {
      node.onStart();
    }
  }

  /**
   * stop recurses, so every descendant ends at state 0.
   */
  public void stop() {
    state = 0;
    for (LifecycleNode node : children) {
      node.stop();
    }
  }

  public boolean isStarted() {
    return state == 1;
  }

  public void clear() {
    state = 0;
    children.clear();
  }
}
