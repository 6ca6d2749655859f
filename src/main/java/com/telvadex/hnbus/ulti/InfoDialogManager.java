package com.telvadex.hnbus.ulti;

/**
 * The notice dialog: the same title, message and OK button as AlertDialogManager.
 */
public class InfoDialogManager extends AlertDialogManager {
}
