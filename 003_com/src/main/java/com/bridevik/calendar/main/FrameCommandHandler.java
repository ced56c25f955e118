package com.bridevik.calendar.main;

public interface FrameCommandHandler {
}
