/*
 * Tests macro playback from its parts, without the play command. ExecutionEvents for host commands
 * are built with string parameters and wrapped in command jobs, the end-of-run MacroJob and the
 * pause ExecuteMacroJob, all scheduled under one SerialRule. Checks read the file named by the
 * host.resultFile property, where the adjust-image commands leave one line each, and the static
 * state of PlayMacroHandler. That state is shared by all tests, so setUp resets it each time.
 */
package macro.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.kapelan.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.kapelan.labimage.core.model.datamodelProject.Project;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import macro.command.CommandExecuterJob;
import macro.editor.jobs.MacroJob;
import macro.editor.jobs.SerialRule;
import macro.external.presentation.LIPlayMacroCommandHandler;
import macro.tests.Ui;
import macro.ui.ExecuteMacroJob;
import macro.ui.MacroProgressDialog;
import macro.external.Messages;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.services.IEvaluationService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules macro playback rests on: command jobs, their order, pause, stop and failure. */
class PlaybackTest {

	private File results;

	@BeforeEach
	void setUp() throws Exception {
		// Resets every static PlayMacroHandler field the tests read or set, so no outcome of an
		// earlier test leaks in.
		PlayMacroHandler.errorShown = false;
		PlayMacroHandler.stopRequested = false;
		PlayMacroHandler.pendingEvents = new ArrayList<ExecutionEvent>();
		PlayMacroHandler.projectStatuses.clear();
		PlayMacroHandler.jobState = 0;
		// createTempFile gives a unique path and delete removes the file, so results() stays empty
		// until a command writes to that path.
		results = File.createTempFile("results", ".txt");
		results.delete();
		System.setProperty("host.resultFile", results.getAbsolutePath());
	}

	@AfterEach
	void tearDown() {
		// One test sets jobState to 3; resetting it keeps logged errors in later tests from
		// counting as a running macro job.
		PlayMacroHandler.jobState = 0;
	}

	/**
	 * Parameters come as alternating name and value: event(id, "a", "1", "b", "2") gives {a=1,
	 * b=2}. An odd count throws ArrayIndexOutOfBoundsException, and the trigger and application
	 * context are null.
	 */
	private static ExecutionEvent event(String commandId, String... parameters) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < parameters.length; i += 2) {
			map.put(parameters[i], parameters[i + 1]);
		}
		return new ExecutionEvent(PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId), map, null, null);
	}

	private static List<Job> run(Job... jobs) {
		// One rule instance is shared by all jobs of a run, and the order test below relies on it
		// running them one after another.
		SerialRule rule = new SerialRule();
		for (Job job : jobs) {
			job.setRule(rule);
			job.schedule();
		}
		// A job that has not started yet is also in state NONE, but its result is null. Requiring
		// a result therefore waits, for up to 20 seconds, until every job has really finished.
		assertTrue(Ui.waitFor(() -> List.of(jobs).stream().allMatch(j -> j.getState() == Job.NONE && j.getResult() != null), 20000));
		return List.of(jobs);
	}

	private static CommandExecuterJob commandJob(ExecutionEvent event) throws Exception {
		return new CommandExecuterJob(event, event.getCommand().getName());
	}

	private List<String> results() throws Exception {
		return results.exists() ? Files.readAllLines(results.toPath()) : List.of();
	}

	@Test
	void commandJobsRunTheHostCommandsWithTheEventValuesAndRecordCreatedProjects() throws Exception {
		File dir = Files.createTempDirectory("report").toFile();
		run(commandJob(event("host.command.writeReport", "outputDir", dir.getPath(), "fileName", "r.txt", "format", "txt", "copies", "3")),
				commandJob(event("host.command.createProject", "name", "P1")));
		assertTrue(Files.readAllLines(new File(dir, "r.txt").toPath()).contains("copies=3"));
		// Only createProject records a project, so exactly one entry keyed by the Project named P1
		// must be there.
		assertEquals(1, PlayMacroHandler.projectStatuses.size());
		assertEquals("P1", ((Project) PlayMacroHandler.projectStatuses.keySet().iterator().next()).getName());
	}

	@Test
	void jobsOfARunRunInOrderAndTheLastOneEndsTheRun() throws Exception {
		// Marks a run as active, so the check below proves that the closing MacroJob set it idle.
		PlayMacroHandler.setIdle(false);
		run(commandJob(event("host.command.adjustImage", "note", "one")), commandJob(event("host.command.adjustImage", "note", "two")),
				commandJob(event("host.command.adjustImage", "note", "three")), new MacroJob("m"));
		assertEquals(3, results().size());
		// Each adjust-image job adds one line, in the order the jobs were scheduled.
		assertTrue(results().get(0).contains("one") && results().get(1).contains("two") && results().get(2).contains("three"));
		assertTrue(PlayMacroHandler.isIdle());
	}

	@Test
	void theProgressDialogFollowsTheJobsOfTheRun() throws Exception {
		ArrayList<ExecutionEvent> events = new ArrayList<ExecutionEvent>(List.of(event("host.command.adjustImage", "note", "one"),
				event("host.command.adjustImage", "note", "two")));
		MacroProgressDialog dialog = new MacroProgressDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.setEvents(events);
		dialog.open();
		dialog.macroStarted();
		List<Job> jobs = new ArrayList<Job>(List.of(commandJob(events.get(0)), commandJob(events.get(1)), new MacroJob("m")));
		// The dialog listens to every job of the run, MacroJob included.
		jobs.forEach(job -> job.addJobChangeListener(dialog));
		run(jobs.toArray(new Job[0]));
		ProgressBar bar = Ui.find(dialog.getShell(), ProgressBar.class);
		// each job reports its end from its own thread: the last may report before the others
		assertTrue(Ui.waitFor(() -> dialog.finished && bar.getSelection() == 2, 5000));
		assertTrue(Ui.find(dialog.getShell(), Label.class, l -> l.getText().equals(Messages.DialogMacroProgress_11)) != null);
		Shell shell = dialog.getShell();
		// This button closes the dialog and disposes its shell.
		Ui.press(shell, Messages.DialogMacroProgress_8);
		assertTrue(shell.isDisposed());
	}

	@Test
	void aCommandThatFailsEndsTheRun() throws Exception {
		// The answer is registered before the jobs run, because the failure dialog opens while
		// they run. It answers "No" to the dialog titled PlayMacroCommandHandler_7.
		var steps = Ui.expect(shell -> {
			assertEquals(Messages.PlayMacroCommandHandler_7, shell.getText());
			Ui.press(shell, "No");
		});
		// an empty file name: the report command fails
		run(commandJob(event("host.command.writeReport", "fileName", "")), commandJob(event("host.command.adjustImage", "note", "after")), new MacroJob("m"));
		// Fails if any expected dialog never appeared.
		Ui.check(steps);
		assertTrue(PlayMacroHandler.errorShown);
		// No result lines: the adjust-image job after the failed one never ran its command.
		assertEquals(List.of(), results());
	}

	@Test
	void afterThePauseJobCommandJobsPutTheirEventsBackAndTheRunGoesOn() throws Exception {
		PlayMacroHandler.setIdle(false);
		ExecutionEvent adjust = event("host.command.adjustImage", "note", "later");
		// The pause job sets stopRequested. The command job after it does not run its command but
		// adds its event to pendingEvents, ready for the run to go on.
		run(new ExecuteMacroJob(event("macro.command.pause")), commandJob(adjust), new MacroJob("m"));
		assertTrue(PlayMacroHandler.stopRequested);
		assertEquals(List.of(adjust), PlayMacroHandler.pendingEvents);
		assertEquals(List.of(), results());
		// The run stays not idle after the MacroJob, because it is paused, not finished.
		assertFalse(PlayMacroHandler.isIdle());
	}

	@Test
	void stopEndsTheRunningMacroAndNotifiesTheCancelListeners() throws Exception {
		// in this copy the play command stops at once: its parameters are read under hidden keys ("")
		Throwable failure = assertThrows(ExecutionException.class, () -> Ui.execute("macro.command.play"));
		assertTrue(failure.getMessage().contains("NullPointerException"));
		// A one-element array, so the lambda can count the notifications.
		int[] notified = { 0 };
		LIPlayMacroCommandHandler.addMacroListenerCancelProxy(() -> notified[0]++);
		File macro = Ui.macro(Ui.macroFolder(), "played", "gel", "host.command.adjustImage note=x");
		// a repeated macro is running when it stops where it hands its jobs to the progress dialog (only a play opens it)
		assertThrows(IllegalArgumentException.class, () -> LIPlayMacroCommandHandler.repeatMacro(macro.getAbsolutePath()));
		MacroRunningTester tester = new MacroRunningTester();
		assertTrue(LIPlayMacroCommandHandler.isRunning());
		// The property tester reports "running" in agreement with isRunning.
		assertTrue(tester.test(null, "running", null, null));

		// Asks the evaluation service to re-evaluate expressions that test the macro.running
		// property before stop is executed.
		PlatformUI.getWorkbench().getService(IEvaluationService.class).requestEvaluation("macro.running");
		Ui.execute("macro.command.stop");
		assertFalse(LIPlayMacroCommandHandler.isRunning());
		assertFalse(tester.test(null, "running", null, null));
		// Stopping notifies the cancel listener exactly once and clears the running state, both
		// for isRunning and for the tester.
		assertEquals(1, notified[0]);
		assertEquals("", LIPlayMacroCommandHandler.getMacroName());
	}

	@Test
	void anErrorLoggedWhileAMacroJobRunsEndsTheRunAndDeletesItsProjects() throws Exception {
		run(commandJob(event("host.command.createProject", "name", "Doomed")));
		Project project = (Project) PlayMacroHandler.projectStatuses.keySet().iterator().next();
		// The created project must first be stored, so its removal later can be seen.
		List<Object> stored = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility("").getRows("", "", new String[0], new Object[0]);
		assertTrue(stored.contains(project));

		// With jobState 0 no macro job counts as running, so a logged error must not end a run.
		// The waitFor that can never succeed just waits 300 ms for any late reaction.
		Logger.getLogger(getClass()).error("no macro job runs: ignored");
		Ui.waitFor(() -> false, 300);
		assertFalse(PlayMacroHandler.errorShown);

		// From here on a macro job counts as running. The logged error must then show the error
		// dialog, answered "Yes", and delete the project the run created.
		PlayMacroHandler.jobState = 3;
		var steps = Ui.expect(shell -> Ui.press(shell, "Yes"));
		Logger.getLogger(getClass()).error("a command failed");
		// Waits until the dialog has been answered and the run's projects are gone, because both
		// happen after the log call returns.
		assertTrue(Ui.waitFor(() -> steps.isEmpty() && PlayMacroHandler.projectStatuses.isEmpty(), 20000));
		Ui.check(steps);
		assertTrue(PlayMacroHandler.errorShown);
		stored = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility("").getRows("", "", new String[0], new Object[0]);
		assertFalse(stored.contains(project));
	}
}
