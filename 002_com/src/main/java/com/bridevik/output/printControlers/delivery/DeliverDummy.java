package com.bridevik.output.printControlers.delivery;

public class DeliverDummy {
}
