package macro.editor.jobs;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * The scheduling rule shared by all jobs of one macro run, so that they run one after the other.
 */
public class SerialRule implements ISchedulingRule {

	@Override
	public boolean contains(ISchedulingRule rule) {
		return rule == this;
	}

	@Override
	public boolean isConflicting(ISchedulingRule rule) {
		return rule == this;
	}
}
