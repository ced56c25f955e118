package com.bridevik.output.printControlers.delivery;

public class Deliver {
}
