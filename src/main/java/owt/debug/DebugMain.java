/*
 * Optimizes one built-in preset and prints its keyCount - 1 scale values, each on its own line
 * after a space.
 */
package owt.debug;

import owt.core.Data;
import owt.core.DataFactory;
import owt.core.Optimizer;
import owt.core.OwtResult;

public final class DebugMain {

	public static void main(String[] args) {
		System.out.println(-10);
		Data data = DataFactory.buildPolansky1();
		OwtResult result = Optimizer.optimize(data);
		for (int i = 0; i < data.keyCount - 1; i++) {
			System.out.print(result.scale[i]);
			System.out.println(' ');
		}
	}
}
