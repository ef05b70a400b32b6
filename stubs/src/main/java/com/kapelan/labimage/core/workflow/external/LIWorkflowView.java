// Stand-in for the host program's workflow view (the host API is not served by any registry).
package com.kapelan.labimage.core.workflow.external;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

import com.kapelan.labimage.core.workflow.external.pages.LIDefaultWorkflowPage;

/**
 * The view listing the workflows of the current editor; it shows one default workflow page.
 */
public class LIWorkflowView extends PageBookView {

	@Override
	protected IPage createDefaultPage(PageBook book) {
		LIDefaultWorkflowPage page = new LIDefaultWorkflowPage();
		initPage(page);
		page.createControl(book);
		return page;
	}

	@Override
	protected PageRec doCreatePage(IWorkbenchPart part) {
		return null;
	}

	@Override
	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
		pageRecord.page.dispose();
		pageRecord.dispose();
	}

	@Override
	protected IWorkbenchPart getBootstrapPart() {
		return null;
	}

	@Override
	protected boolean isImportant(IWorkbenchPart part) {
		return false;
	}
}
