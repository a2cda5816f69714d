/*
 * Launcher that, when newversion.jar sits in the working directory, swaps it in for jamp.jar and
 * then creates the player by reflection. The constructor runs every step in a fixed order: look
 * for the update, look for jamp.jar, delete it, rename the update, start. A failed step shows an
 * error dialog and ends the process, so later steps never run. Both file names are relative, so
 * they resolve against the working directory.
 */
package net.quaronia.jamp.start;

import java.awt.Toolkit;
import java.io.File;

import javax.swing.JOptionPane;

public class Start {
	private File meAsFile = null;
	private File updateFile = null;
	private File newVersionFile = null;

	private static final String NEW_VERSION_FILE_NAME = new String(
			"newversion.jar");
	private static final String JAMP_FILE_NAME = new String("jamp.jar");
	private static final String JAMP_ENTRY_CLASS = new String("net.quaronia.jamp.PropertieCheck");
	
	private static final String ERROR_HEADER = new String("An Error Occured:");

	private static final String ENTRY_POINT_NOT_FOUND = new String(
			"Can't Loacate Class Entry Point");
	
	private static final String CANT_RENAME_NEWVERSION_INTO_OLDNAME = new String(
			"Can't rename newversion.jar into jamp.jar");

	private static final String CANT_DELETE_OLD_VERSION = new String(
			"Can't delete jamp.jar from System.");
	private static final String CANT_FIND_JAMP = new String(
			"Can't find jamp.jar on System.");
	
	private static final String COULD_NOT_START_JAMP = new String(
			"JamP could not Started,cause\nthe jamp.jar archive was not found.\n" +
			"Please re-install JamP !\n"
			);
	private static final String PLEASE_HAVE_A_LOOK_AT =new String(
		"Please have a look at \"readme.txt\"\nOr at www.player-home.example"
		);
	
	private Object the_player = null;

	public Start() {
		System.out.println("Checking.");
		System.out.println("Class path:" + System.getProperty("java.class.path"));
		if (isUpdateFileOnSystem()) {
			System.out.println("newversion.jar found");
			if (isJamPFileOnSystem()) {
				System.out.println("jamp.jar found.");
				if (deleteOldVersion()) {
					System.out.println("Old Version Removed.");
					// The old jar is deleted first so that its name is free for the rename. If the
					// rename then fails, jamp.jar is gone but newversion.jar remains, so the next
					// launch stops with the missing-jamp.jar error.
					if (renameNewVersion()) {
						System.out
								.println("Update Process Completed.");
						startJamP();
					} else {
						displayError(CANT_RENAME_NEWVERSION_INTO_OLDNAME);
					}
				} else {
					displayError(CANT_DELETE_OLD_VERSION);
				}
			} else {
				displayError(CANT_FIND_JAMP);
			}
		} else {

			// With no update pending, the launcher starts only if jamp.jar exists, and otherwise
			// the missing-jamp.jar error is fatal.
			if (isJamPFileOnSystem()) {
				System.out.println("Starting without Update.");
				startJamP();
				System.out.println("AfterStartJampgb");
			} else {

				displayError(COULD_NOT_START_JAMP);
			}

		}
	}

	private final boolean isUpdateFileOnSystem() {
		File newVersionJar = new File(NEW_VERSION_FILE_NAME);
		return newVersionJar.exists();
	}

	private final boolean isJamPFileOnSystem() {
		File jampJar = new File(JAMP_FILE_NAME);
		return jampJar.exists();
	}

	private final boolean deleteOldVersion() {
		File jampOld = new File(JAMP_FILE_NAME);
		return jampOld.delete();
	}

	private final boolean renameNewVersion() {
		File jampNew = new File(NEW_VERSION_FILE_NAME);
		return jampNew.renameTo(new File(JAMP_FILE_NAME));
	}

	
	@SuppressWarnings("unchecked")
	private final void startJamP(){
		try{
			// The class is looked up on the class path printed at startup, not loaded from the
			// jamp.jar file itself. A missing class, or an exception from its no-argument
			// constructor, lands in the catch below.
			Class jampMain = Class.forName(JAMP_ENTRY_CLASS);
			the_player= jampMain.newInstance();
			
			// busy-waits for as long as the player object is referenced
			while(the_player!=null){
				
			}
			System.out.println("Player Object is null");
			
		}catch(Exception e){
			displayError(COULD_NOT_START_JAMP);
		}
		
	}
	
	
	/**
	 * The modal dialog blocks until the user dismisses it, and only then does the process exit
	 * with status -1.
	 */
	private final void displayError(String errorString) {
		Toolkit.getDefaultToolkit().beep();
		JOptionPane.showMessageDialog(null, errorString, ERROR_HEADER, JOptionPane.ERROR_MESSAGE);
		System.exit(-1);
	}

	public static void main(String[] args) {
		new Start();
	}
}
