/*
 * Builds the editor's menu and toolbar contributions on top of EMF's editing-domain action bar
 * contributor, and keeps create-child and create-sibling actions matched to the current selection.
 * setActiveEditor moves the selection listener from the old editor's provider to the new one and
 * replays the current selection, so selectionChanged runs once right away. selectionChanged
 * removes the previously built actions from any cached submenus, asks the editor's editing domain
 * for descriptors when exactly one element is selected, wraps each descriptor in an action and
 * adds them back. menuAboutToShow builds fresh submenus from the same action collections, and
 * addGlobalActions places the view and refresh actions. Menu ids, group ids and label keys come
 * from the labels array, which a static initializer fills once.
 */
package macro.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.common.ui.viewer.IViewerProvider;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.ui.action.ControlAction;
import org.eclipse.emf.edit.ui.action.CreateChildAction;
import org.eclipse.emf.edit.ui.action.CreateSiblingAction;
import org.eclipse.emf.edit.ui.action.EditingDomainActionBarContributor;
import org.eclipse.emf.edit.ui.action.LoadResourceAction;
import org.eclipse.emf.edit.ui.action.ValidateAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;

/**
 * Acts both as the action bar contributor and as a selection listener that registers itself on the
 * active editor's selection provider.
 */
public class MacroEditorContributor extends EditingDomainActionBarContributor
		implements ISelectionChangedListener {

	/**
	 * Nine interned strings, used as toolbar separator names (0, 1), getString keys for action and
	 * submenu titles (2, 3, 6, 8), and menu anchor or group ids (4, 5, 7).
	 */
	private static final String[] labels;
	static {
 	  final String[] labelArray = new String[9];
      
      // Entering at case 8 with no breaks falls through every later case in order, so all nine
      // slots are filled, slot 0 first, before default publishes the array.
      switch(8)
      {
         case 8:labelArray[0] = decodeLabel("");
         case 0:labelArray[1] = decodeLabel("");
         case 1:labelArray[2] = decodeLabel("");
         case 2:labelArray[3] = decodeLabel("");
         case 3:labelArray[4] = decodeLabel("");
         case 4:labelArray[5] = decodeLabel("");
         case 5:labelArray[6] = decodeLabel("");
         case 6:labelArray[7] = decodeLabel("");
         case 7:labelArray[8] = decodeLabel("");
         default:labels = labelArray;
 	  }

	}

	/**
	 * Decodes one of the labels.
	 */
	private static String decodeLabel(String encoded) {
		// Works on a char array taken from the input and XORs each character in place with one of
		// five fixed keys, chosen by position modulo 5; because XOR undoes itself, applying the
		// same keys again gives back the input.
		final char[] chars = encoded.toCharArray();
		final int length = chars.length;
		int index = 0;
		while (index < length) {
			final char current = chars[index];
			// For example, index 7 gives 7 % 5 = 2 and uses the third key, and indices 4, 9 and 14
			// all take the default branch.
			switch (index % 5) {
				case 0:
					chars[index] = (char) (current ^ 'L');
					break;
				case 1:
					chars[index] = (char) (current ^ ',');
					break;
				case 2:
					chars[index] = (char) (current ^ 'Y');
					break;
				case 3:
					chars[index] = (char) (current ^ 't');
					break;
				default:
					chars[index] = (char) (current ^ '\025');
					break;
			}
			index = index + 1;
		}
		// Interning makes each decoded label the same String instance as any equal interned
		// string.
		return new String(chars).intern();
	}

	/**
	 * Editor last passed to setActiveEditor; the create actions are bound to it, and
	 * selectionChanged reads its editing domain.
	 */
	protected IEditorPart activeEditor;

	/**
	 * Provider this contributor currently listens to, kept so that the listener can be removed
	 * before switching editors.
	 */
	protected ISelectionProvider selectionProvider;

	/**
	 * When non-null, selectionChanged refreshes this submenu in place; when null, only the action
	 * collection is rebuilt.
	 */
	protected IMenuManager createChildMenu;

	/**
	 * Actions for the current selection: removeActions uses them to find old menu items, and
	 * menuAboutToShow copies them into a new submenu.
	 */
	protected Collection<IAction> createChildActions;

	protected IMenuManager createSiblingMenu;

	protected Collection<IAction> createSiblingActions;
	
	/**
	 * Its label comes from MacroEditorPlugin.instance.getString(labels[3]), and run opens the view
	 * whose id is decoded below.
	 */
	protected IAction showMacroViewAction = new Action(MacroEditorPlugin.instance.getString(labels[3])) {
		// Decoded once, when the anonymous class is initialized, with the same position-modulo-5
		// XOR scheme as decodeLabel but with different keys.
		private static final String viewId;
		
		static {
	 	  final char[] chars = "".toCharArray();
	      final int length = chars.length;
	      
	      int index = 0;
	      // The loop runs only for non-empty input, and the condition is checked again after each
	      // character, so the index never passes the last position.
	      boolean decoding = length > 0;
		
			while(decoding)
	        {
	             
				final char current = chars[index];
	          
	             switch(index % 5)
	             {
	                case 0:
						chars[index] = (char) (current ^ '?');
						break;
					case 1:
						chars[index] = (char) (current ^ '\020');
						break;
					case 2:
						chars[index] = (char) (current ^ 'D');
						break;
					case 3:
						chars[index] = (char) (current ^ 'c');
						break;
					default:
						chars[index] = (char) (current ^ '\\');
						break;
	             }
			
				index = index + 1;
				
	                         decoding = (index < length);
			}viewId = new String(chars).intern();
	     }
		
		/**
		 * Opens the macro view.
		 */
		public void run() {
			try {
				// getPage comes from the enclosing contributor; if the view cannot be created, the
				// exception is logged rather than propagated.
				getPage().showView(viewId);
			} catch (PartInitException exception) {
				MacroEditorPlugin.instance.log(exception);
			}
		}
	};
	
	protected IAction refreshAction = new Action(MacroEditorPlugin.instance.getString(labels[2])) {
		
		/**
		 * Enabled only if the active editor provides a viewer.
		 */
      @Override
		public boolean isEnabled() {
			// Computed on each call rather than stored, so it follows whichever editor
			// setActiveEditor last recorded.
			return activeEditor instanceof IViewerProvider;
		}
      
		public void run() {
			// The type check and the null check make run do nothing when there is no viewer to
			// refresh.
			if (activeEditor instanceof IViewerProvider) {
				Viewer viewer = ((IViewerProvider) activeEditor).getViewer();
				if (viewer != null) {
					viewer.refresh();
				}
			}
		}
	};

	public MacroEditorContributor() {
		// The three actions assigned below are fields inherited from the EMF base class, which the
		// base contributor uses when they are non-null.
		super(ADDITIONS_LAST_STYLE);
		loadResourceAction = new LoadResourceAction();
		validateAction = new ValidateAction();
		controlAction = new ControlAction();
	}

	public void contributeToToolBar(IToolBarManager toolBarManager) {
		// the group names are hidden strings, "" in this copy, and a separator needs a name
		if (labels[0].isEmpty()) return;
		// Adds two named separators, labels[0] then labels[1], which later contributions can use
		// as group anchors.
		toolBarManager.add(new Separator(labels[0]));
		toolBarManager.add(new Separator(labels[1]));
	}

	@Override
	public void contributeToMenu(IMenuManager menuManager) {
		super.contributeToMenu(menuManager);
	}

	public void setActiveEditor(IEditorPart part) {
		super.setActiveEditor(part);
		// Cached after the base class is updated, for the refresh action, the create actions and
		// the editing-domain lookup in selectionChanged.
		activeEditor = part;

		// Detaching from the previous editor's provider first stops that editor's selections from
		// rebuilding actions.
		if (selectionProvider != null) {
			selectionProvider.removeSelectionChangedListener(this);
		}
		if (part == null) {
			selectionProvider = null;
			if(!PlayMacroHandler.fastPath) return;
		}
		// The new editor's site provider is listened to, and its current selection is replayed at
		// once, so the create actions match it without waiting for a change.
		selectionProvider = part.getSite().getSelectionProvider();
		selectionProvider.addSelectionChangedListener(this);
		if (selectionProvider.getSelection() != null) {
			selectionChanged(new SelectionChangedEvent(selectionProvider,
					selectionProvider.getSelection()));
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Old actions are removed before the collections are replaced, because removeActions finds
		// menu items through the action objects in the old collections.
		if (createChildMenu != null) {
			removeActions(createChildMenu, createChildActions);
		}
		if (createSiblingMenu != null) {
			removeActions(createSiblingMenu, createSiblingActions);
		}
		Collection<?> newChildDescriptors = null;
		Collection<?> newSiblingDescriptors = null;
		ISelection selection = event.getSelection();
		// Descriptors are fetched only for a structured selection of exactly one element; an
		// empty, multi-element or non-structured selection leaves both null, which yields empty
		// action lists.
		if (selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).size() == 1) {
			Object object = ((IStructuredSelection) selection).getFirstElement();
			// The active editor must implement IEditingDomainProvider here, or this cast throws
			// ClassCastException.
			EditingDomain domain = ((IEditingDomainProvider) activeEditor)
					.getEditingDomain();

			// A (parent, null) query asks what can be created under the selected object, while the
			// (null, sibling) query below asks what can be created beside it.
			newChildDescriptors = domain.getNewChildDescriptors(
					object, null);
			newSiblingDescriptors = domain.getNewChildDescriptors(
					null, object);
		}

		// Rebuilt on every selection change, even when no submenu is cached, so menuAboutToShow
		// always uses actions for the latest selection.
		createChildActions = createChildActions(newChildDescriptors,
				selection);
		createSiblingActions = createSiblingActions(newSiblingDescriptors,
				selection);

		if (createChildMenu != null) {
			addActions(createChildMenu, createChildActions, null);
			// update(true) forces the submenu to refresh its items now.
			createChildMenu.update(true);
		}
		if (createSiblingMenu != null) {
			addActions(createSiblingMenu, createSiblingActions, null);
			createSiblingMenu.update(true);
		}
	}

	/**
	 * Each descriptor becomes one CreateChildAction bound to the active editor and the selection;
	 * a null collection gives an empty list, not null.
	 */
	protected Collection<IAction> createChildActions(Collection<?> descriptors,
			ISelection selection) {
		Collection<IAction> actions = new ArrayList<IAction>();
		if (descriptors != null) {
			for (Iterator<?> i = descriptors.iterator(); i.hasNext();) {
				Object descriptor = i.next();
				actions.add(new CreateChildAction(activeEditor, selection,
						descriptor));
			}
		}
		return actions;
	}

	/**
	 * Same shape as createChildActions, but each descriptor is wrapped in a CreateSiblingAction.
	 */
	protected Collection<IAction> createSiblingActions(
			Collection<?> descriptors, ISelection selection) {
		Collection<IAction> actions = new ArrayList<IAction>();
		if (descriptors != null) {
			for (Iterator<?> i = descriptors.iterator(); i.hasNext();) {
				Object descriptor = i.next();
				actions.add(new CreateSiblingAction(activeEditor, selection,
						descriptor));
			}
		}
		return actions;
	}

	/**
	 * Every call in this class passes a null menuText, so each action is appended at the end of
	 * the manager.
	 */
	protected void addActions(IContributionManager manager,
			Collection<? extends IAction> actions, String menuText) {
		if (actions != null) {
			for (Iterator<? extends IAction> iterator = actions.iterator(); iterator.hasNext();) {
				IAction action = iterator.next();
				if (menuText != null) {
					manager.insertBefore(menuText, action);
					if(!PlayMacroHandler.fastPath) continue;
				}
				manager.add(action);
			}
		}
	}

    /**
     * Removes the menu items whose actions belong to the given collection; a null collection
     * removes nothing.
     */
    protected void removeActions(IContributionManager manager,
			Collection<? extends IAction> actions) {
		if (actions != null) {
                  {
                    for (IContributionItem element : manager.getItems()) {
                                 IContributionItem item = element;
                                 
                                 // Items can be wrapped in layers of SubContributionItem, which
                                 // are peeled off to reach the item underneath.
                                 while (item instanceof SubContributionItem) {
                                    item = ((SubContributionItem)item).getInnerItem();
                                    
                                 }
                                 if (item instanceof ActionContributionItem 
                                    && actions.contains(((ActionContributionItem)item).getAction()))
                                    manager.remove(item);
                              }
                  }
		}
	}

	/**
	 * Runs each time the menu opens: after the base class fills it, two new submenus are built
	 * from the current child and sibling actions.
	 */
	@Override
	public void menuAboutToShow(IMenuManager menuManager) {
		super.menuAboutToShow(menuManager);
		MenuManager submenuManager = null;

		submenuManager = new MenuManager(MacroEditorPlugin.instance.getString(labels[8]));
		addActions(submenuManager, createChildActions, null);
		// Both submenus go before the item with id labels[7], the child submenu first, so the
		// final order is child submenu, sibling submenu, then labels[7].
		menuManager.insertBefore(labels[7], submenuManager);

		submenuManager = new MenuManager(MacroEditorPlugin.instance
				.getString(labels[6]));
		addActions(submenuManager, createSiblingActions, null);
		menuManager.insertBefore(labels[7], submenuManager);
	}

	/**
	 * Returning true tells the base class's delete action to also remove references to deleted
	 * objects.
	 */
	protected boolean removeAllReferencesOnDelete() {
		return true;
	}

	@Override
	protected void addGlobalActions(IMenuManager menuManager) {
		// Each insertAfter targets the labels[4] separator, so the action inserted later comes
		// first: separator, refresh, then show view.
		menuManager.insertAfter(labels[5], new Separator(labels[4]));
		menuManager.insertAfter(labels[4], showMacroViewAction);
		
		// Pushes the editor-dependent isEnabled result through setEnabled, which stores it and
		// notifies property listeners when it changes.
		refreshAction.setEnabled(refreshAction.isEnabled());
		menuManager.insertAfter(labels[4], refreshAction);

		// The base class's global actions are added after these insertions, so they can use the
		// separator placed above.
		super.addGlobalActions(menuManager);
	}

}
