package macro.tests;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/** Test helper: runs commands as a user does, answering the dialogs they open on the UI thread. */
public final class Ui {

	private Ui() {
	}

	/** Shells seen so far: a step acts on the next new dialog shell. */
	private static final Set<Shell> seen = new HashSet<Shell>();

	/** The first failure of a step (the dialogs' event loops would swallow it). */
	private static Throwable failure;

	/** The path being typed into a file dialog; the typing stops once the command that was to open the dialog is over. */
	private static String typing;

	/** The current queue of steps; the polling of an earlier one stops. */
	private static Deque<Consumer<Shell>> current;

	/** Executes a command through the handler service; each step answers the next dialog it opens. */
	@SafeVarargs
	public static Object execute(String commandId, Consumer<Shell>... steps) throws Exception {
		waitForWorkbench();
		Deque<Consumer<Shell>> queue = expect(steps);
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		ParameterizedCommand command = ParameterizedCommand.generateCommand(
				PlatformUI.getWorkbench().getService(org.eclipse.ui.commands.ICommandService.class).getCommand(commandId), null);
		Object result;
		try {
			result = handlers.executeCommand(command, null);
		} catch (Exception e) {
			current = null;
			throw e;
		} finally {
			typing = null;
		}
		check(queue);
		return result;
	}

	/** Each step will answer the next new dialog. */
	@SafeVarargs
	public static Deque<Consumer<Shell>> expect(Consumer<Shell>... steps) {
		Deque<Consumer<Shell>> queue = new ArrayDeque<Consumer<Shell>>(List.of(steps));
		current = queue;
		failure = null;
		for (Shell shell : Display.getCurrent().getShells()) {
			seen.add(shell);
		}
		answer(queue, System.currentTimeMillis());
		return queue;
	}

	/** Fails if a step failed or was not reached. */
	public static void check(Deque<Consumer<Shell>> queue) {
		current = null;
		if (failure != null) {
			throw new AssertionError("a dialog step failed", failure);
		}
		if (!queue.isEmpty()) {
			throw new AssertionError(queue.size() + " dialog step(s) not reached");
		}
	}

	private static void answer(Deque<Consumer<Shell>> queue, long started) {
		Display display = Display.getCurrent();
		display.timerExec(100, () -> {
			if (queue.isEmpty() || queue != current) {
				return;
			}
			Shell dialog = null;
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && shell.getData() instanceof Window && !seen.contains(shell)) {
					dialog = shell;
				}
			}
			// poll on while a step waits in the event loop of a dialog it opened
			answer(queue, started);
			if (dialog != null) {
				seen.add(dialog);
				try {
					queue.poll().accept(dialog);
				} catch (Throwable t) {
					failure = failure == null ? t : failure;
					dialog.close();
				}
			} else if (System.currentTimeMillis() - started > 20000) {
				queue.clear();
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof Window && shell.isVisible()) {
						shell.close();
					}
				}
			}
		});
	}

	/**
	 * Types a path into the next native file dialog (it is no SWT shell): Ctrl+L opens the location field of an open
	 * dialog, Ctrl+A selects the name in a save dialog.
	 */
	public static void typeIntoFileDialog(String path, boolean save) {
		waitForWorkbench();
		typing = path;
		Display display = Display.getCurrent();
		display.timerExec(2500, () -> {
			if (typing != path) {
				return;
			}
			key(display, SWT.CTRL, '\0', SWT.KeyDown);
			key(display, 0, save ? 'a' : 'l', SWT.KeyDown, SWT.KeyUp);
			key(display, SWT.CTRL, '\0', SWT.KeyUp);
			display.timerExec(1000, () -> type(display, path, 0));
		});
	}

	/** Types the characters one by one, a pause between them (the dialog's completion drops keys typed at once), then Enter. */
	private static void type(Display display, String text, int index) {
		if (typing != text) {
			return;
		}
		if (index == text.length()) {
			display.timerExec(1000, () -> key(display, SWT.CR, '\r', SWT.KeyDown, SWT.KeyUp));
			return;
		}
		key(display, 0, text.charAt(index), SWT.KeyDown, SWT.KeyUp);
		display.timerExec(50, () -> type(display, text, index + 1));
	}

	private static void key(Display display, int keyCode, char character, int... types) {
		for (int type : types) {
			Event key = new Event();
			key.type = type;
			key.keyCode = keyCode;
			key.character = character;
			display.post(key);
			display.readAndDispatch();
		}
	}

	/** Waits until the window manager has given the workbench window the focus back, as a user does before a menu click. */
	private static void waitForWorkbench() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		waitFor(() -> shell.getDisplay().getActiveShell() == shell, 3000);
	}

	/** Presses the button with the given label (mnemonics ignored). */
	public static void press(Shell shell, String label) {
		Button button = find(shell, Button.class, b -> b.getText().replace("&", "").equals(label));
		if (button == null) {
			throw new AssertionError("no button " + label + " in " + shell.getText());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	public static <T extends Control> T find(Composite parent, Class<T> type, java.util.function.Predicate<T> test) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static <T extends Control> T find(Composite parent, Class<T> type) {
		return find(parent, type, c -> true);
	}

	/** Runs the event loop until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
		return condition.getAsBoolean();
	}

	/** A fresh macro folder (its path without a trailing separator) set as the host's macro folder preference. */
	public static File macroFolder() throws Exception {
		File folder = Files.createTempDirectory("macros").toFile();
		PlatformUI.getPreferenceStore().setValue("", folder.getAbsolutePath());
		return folder;
	}

	/** Writes a macro file of the given project type holding commands with their parameters (id=value or id:type=value). */
	public static File macro(File folder, String name, String module, String... commands) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ASCII\"?>\n<macro:Macro xmi:version=\"2.0\""
				+ " xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:macro=\"http://macro/1.0\" module=\"" + module + "\" name=\"" + name + "\">\n");
		for (String command : commands) {
			String[] parts = command.split(" ");
			xml.append("  <commands id=\"").append(parts[0]).append("\">\n");
			for (int i = 1; i < parts.length; i++) {
				String[] pair = parts[i].split("=", 2);
				String[] id = pair[0].split(":");
				xml.append("    <parameters id=\"").append(id[0]).append(id.length > 1 ? "\" type=\"" + id[1] : "")
						.append("\" value=\"").append(pair[1]).append("\"/>\n");
			}
			xml.append("  </commands>\n");
		}
		File file = new File(folder, name + ".macro");
		Files.writeString(file.toPath(), xml.append("</macro:Macro>\n").toString());
		return file;
	}

	/** Names of the files in a folder. */
	public static List<String> names(File folder) {
		List<String> names = new ArrayList<String>(List.of(folder.list()));
		names.sort(null);
		return names;
	}
}
