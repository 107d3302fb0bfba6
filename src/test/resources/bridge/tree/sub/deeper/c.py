z = "c"
